#!/usr/bin/env bash
# Starts the program: the host stand-in's workbench window with the ADI plug-in.
# Builds it first (mvn package) when it is missing or older than the sources.
# Arguments are handed to Equinox; TARGET_NAME picks another build folder (default target).
set -euo pipefail
cd "$(dirname "$0")"
T="${TARGET_NAME:-target}"
P="$PWD/programa/$T/programa"
if [ ! -f "$P/construido" ] || [ -n "$(find pom.xml stubs 003_modelo 001_validacion 002_adi programa -path '*/target*' -prune -o -type f -newer "$P/construido" -print -quit)" ]; then
  mvn -B -q -DtargetName="$T" -DskipTests package
  touch "$P/construido"
fi
mkdir -p "$P/workspace"
exec java -cp "$P/plugins/org.eclipse.osgi.jar:$P/plugins/stubs.jar" ec.gob.sri.dimm.api.aplicacion.Lanzador \
  -configuration "$P/configuration" -data "$P/workspace" -consoleLog -clearPersistedState "$@"
