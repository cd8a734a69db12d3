#!/usr/bin/env bash
# Starts the Oracle XE stand-in: MariaDB (installed from Debian's packages when missing), then
# loads schema.sql beside this script. Run as root.
set -e
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for i in $(seq 60); do
		mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb < "$(dirname "$0")/schema.sql"
