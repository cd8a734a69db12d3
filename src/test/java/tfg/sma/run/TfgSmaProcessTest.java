/*
 * Runs the program's main class in a separate JVM on this JVM's class path. Its working folder is
 * a temporary one holding copies of the schema, the three FCL files, an empty log folder and the
 * descriptor with one text replaced. Output goes to out.txt, and the tests read log/SMA.log in
 * that folder. One case breaks the descriptor and expects a logged error, a shutdown and exit code
 * 0. The other points the database at an unused port and expects the agents to keep talking.
 */
package tfg.sma.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tfg.sma.TestSupport.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tfg.sma.logging.LogMessages;

/**
 * TfgSma run as a user runs it, from a folder holding its config/, fis/ and log/, with a
 * descriptor changed for the case.
 */
public class TfgSmaProcessTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process run(String from, String to) throws Exception {
		Path dir = folder.getRoot().toPath();
		for (String f : new String[] { "config/DescriptorSchema.xsd", "fis/thermal.fcl", "fis/light.fcl", "fis/heating.fcl" }) {
			Files.createDirectories(dir.resolve(f).getParent());
			// Source paths are relative to this JVM's working directory, so the tests must run
			// from the project root.
			Files.copy(Path.of(f), dir.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		}
		// replace changes every occurrence, and text that isn't found leaves the descriptor
		// unchanged.
		Files.writeString(dir.resolve("config/Descriptor.xml"), Files.readString(Path.of("config/Descriptor.xml")).replace(from, to));
		Files.createDirectories(dir.resolve("log"));
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), TfgSma.class.getName()).directory(dir.toFile())
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
	}

	private String log() throws Exception {
		Path log = folder.getRoot().toPath().resolve("log/SMA.log");
		// A log not yet written reads as empty, so polling waits just keep going.
		return Files.exists(log) ? Files.readString(log) : "";
	}

	@Test
	public void aDescriptorThatBreaksTheSchemaIsLoggedAndThePlatformShutsDown() throws Exception {
		// Removing the thermometer's name element makes the descriptor fail the schema.
		Process p = run("<name>Thermometer</name>", "");
		assertTrue("the program exits", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		String log = log();
		assertTrue(log, log.contains(LogMessages.DESCRIPTORTROUBLE.getDescription()));
		assertTrue(log, log.contains(LogMessages.TERMINATINGJADE.getDescription()));
	}

	@Test
	public void withTheDatabaseUnreachableTheAgentsStillTalk() throws Exception {
		// Nothing is expected to listen on port 1, so the connection fails.
		Process p = run("localhost:3306", "localhost:1");
		try {
			waitFor("an answer", () -> log().contains("Heater | Heating |" + LogMessages.ANSWERRECEIVED.getDescription()));
			assertTrue(log().contains(LogMessages.DDBBTROUBLE.getDescription()));
			assertTrue(p.isAlive());
		} finally {
			p.destroy();
			p.waitFor();
		}
	}
}
