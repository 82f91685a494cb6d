#!/usr/bin/env bash
# Starts the program (norsatro.Main) with run/ as its working folder; arguments go to Main (/s, /c, /n).
set -e
cd "$(dirname "$0")"
[ -f target/classpath.txt ] || mvn -q -DskipTests compile
cd run
exec java --add-exports java.sql.rowset/com.sun.rowset=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED -cp "../target/classes:$(cat ../target/classpath.txt)" norsatro.Main "$@"
