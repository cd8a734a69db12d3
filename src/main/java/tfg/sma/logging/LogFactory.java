package tfg.sma.logging;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class LogFactory {

	/**
	 * Name of the logger.
	 */
	public static final String NAME = "Logger";
	public static final String LOGFOLDERNAME = "log";
	public static final String LOGFILENAME = "SMA.log";

	/**
	 * Creates a java.util.logging.Logger that appends to a log file. Sets a
	 * LogFormatter to format the output.
	 *
	 * @param classname
	 *            The name of the class in which the Logger is going to be used.
	 * @param pathFile
	 *            if null or "" it logs in the folder where the sma runs, otherwise it logs in the "pathFile" folder
	 * @param logFileName
	 *            The name of the log file.
	 * @return The Logger for the given class name
	 */
	public static Logger createLog(String classname, final String pathFile, final String logFileName) {
		// Logger.getLogger returns the same instance for the same name, so calling createLog twice
		// with one class name adds a second FileHandler and every record is written twice.
		Logger logger = Logger.getLogger(classname);
		FileHandler fh = null;
		// guardarlo en archivo
		try {
			if(pathFile==null || pathFile.equals("")) {
				// Append mode keeps earlier runs' records; a bare file name is resolved against
				// the working directory.
				fh = new FileHandler(logFileName, true);
			}else {
				fh = new FileHandler(pathFile+"/"+logFileName, true);
			}
			
		} catch (SecurityException | IOException e1) {
			e1.printStackTrace();
		}
		// The file could not be opened: the logger is returned without a file handler
		if (fh == null) {
			return logger;
		}
		// Utilizamos nuestro LogFormatter para formatear la salida
		fh.setFormatter(new LogFormatter());

		// Asociamos el formateador del log con el logger
		logger.addHandler(fh);
		return logger;
	}

}
