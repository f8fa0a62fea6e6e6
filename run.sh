#!/bin/bash
# Starts the program: builds it if needed, starts the stub content server on 127.0.0.1:18765,
# then MicroEmulator with the MIDlet and the JAD's properties.
set -e
cd "$(dirname "$0")"
JAR=target/dorromex-client-1.0.0.jar
[ -f "$JAR" ] || mvn -B -q -DskipTests package
mkdir -p target/stubs
javac --release 8 -nowarn -d target/stubs stubs/java/stub/*.java
CP="$JAR:target/stubs:stubs/resources:$(ls target/lib/*.jar | tr '\n' ':')"
java -cp target/stubs stub.ContentServer 18765 stubs/catalogue.txt &
SERVER=$!
trap 'kill $SERVER' EXIT
java -cp "$CP" org.microemu.app.Main --usesystemclassloader --propertiesjad dorromex.jad com.dorromex.main.MainMidlet
