#!/usr/bin/env bash
# Lays out a Control Agent home from the built jars (run `mvn -B install -DskipTests` first):
#   scripts/agent-home.sh CA_BIN_DIR CA_DATA_DIR [AGENT_PORT [SERVER_PORT [AGENT_NAME]]]
# CA_BIN_DIR/bin            agent.sh (006_mi's start script, CA_BIN left as the variable's name)
# CA_BIN_DIR/lib            mi_agent.jar, mi_common.jar and the libraries they need
# CA_BIN_DIR/lib/start      wrapper.jar, iastarter.jar (Startup; manifest Version), broker.jar
# CA_BIN_DIR/runtime        the broker home of scripts/broker-home.sh (irstart.sh, engine, plug-ins)
# CA_DATA_DIR/conf/ia.xml   the agent record as the installer writes it: agent AGENT_NAME
#                           (default A_1_1, password the same) on AGENT_PORT (default 27500), MI server
#                           at 127.0.0.1:SERVER_PORT (default 27000)
# It also writes CA_DATA_DIR/../runner-r1.txt, the MI server stand-in's input line that creates
# runner r1 on the agent (6003 with the runner definition of broker-home.sh).
# Start the agent with  CA_BIN=CA_BIN_DIR CA_DATA=CA_DATA_DIR CA_BIN_DIR/bin/agent.sh
set -euo pipefail
repo="$(cd "$(dirname "$0")/.." && pwd)"
[ $# -ge 2 ] || { echo "usage: $0 CA_BIN_DIR CA_DATA_DIR [AGENT_PORT [SERVER_PORT [AGENT_NAME]]]" >&2; exit 100; }
aport="${3:-27500}"; sport="${4:-27000}"; aname="${5:-A_1_1}"
"$repo/scripts/broker-home.sh" "$1" "$2" r1 >&2
cabin="$(cd "$1" && pwd)"; cadata="$(cd "$2" && pwd)"

if [ -z "${AGENT_CP:-}" ]; then
  cpfile="$(mktemp)"
  mvn -q -f "$repo/006_mi/pom.xml" dependency:build-classpath \
      -Dmdep.includeScope=runtime -Dmdep.outputFile="$cpfile" >&2
  AGENT_CP="$(cat "$cpfile"):$repo/006_mi/target/agent-5.1.jar"
  rm -f "$cpfile"
fi
mkdir -p "$cabin/bin" "$cabin/lib/start" "$cadata/conf"
IFS=':' read -r -a jars <<< "$AGENT_CP"
for jar in "${jars[@]}"; do
  case "$(basename "$jar")" in
    agent-*.jar)    cp "$jar" "$cabin/lib/mi_agent.jar" ;;
    common-*.jar)   cp "$jar" "$cabin/lib/mi_common.jar" ;;
    wrapper-*.jar)  cp "$jar" "$cabin/lib/start/wrapper.jar" ;;
    com.ibm.mq.*|junit-*|hamcrest-*) ;;   # IBM MQ cannot run here; tests only
    *.jar)          cp "$jar" "$cabin/lib/" ;;
  esac
done
# the installer ships iastarter.jar with the product version in its manifest (read at login)
printf 'Version: 5.1\n' > "$cabin/lib/start/version.mf"
(cd "$cabin/lib/start" && { jar ufm iastarter.jar version.mf 2>/dev/null || true; } && rm -f version.mf)
cp "$repo/006_mi/src/main/dist/bin/agent.sh" "$cabin/bin/agent.sh"
chmod +x "$cabin/bin/agent.sh"

cat > "$cadata/conf/ia.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<agent uid="" host_uid="" host_name="" crt_date="" country="" timezone="" run_mode="" desc="" host_address="127.0.0.1" name="$aname" pwd="$aname" port="$aport" language="en">
 <logging>
  <logger type="console" active="true">
   <param name="Target" value="System.out" />
   <param name="Threshold" value="DEBUG" />
   <layout name="ConversionPattern" value="[%d{ABSOLUTE} %5p]%t- %m%n" />
  </logger>
  <logger type="File" active="true">
   <param name="Append" value="True" />
   <param name="MaxFileSize" value="2048KB" />
   <param name="MaxBackupIndex" value="3" />
   <param name="Threshold" value="DEBUG" />
   <layout name="ConversionPattern" value="[%d{ABSOLUTE} %5p]%t- %m%n" />
  </logger>
 </logging>
 <ManagerConnector>
  <property name="turnCount" value="3" />
  <property name="shortInterval" value="5" />
  <property name="longInterval" value="1" />
  <property name="address" value="127.0.0.1" />
  <property name="port" value="$sport" />
 </ManagerConnector>
</agent>
XML

# the runner r1 of broker-home.sh, reaching this agent through its AgentConnector, becomes a create
# request; the agent makes its instance itself
inst="$cadata/runtime/instance/r1"
conn="<component name=\"AgentConnector\" className=\"com.dravefen.mi.runtime.connector.AgentConnector\">"
for p in "address 127.0.0.1" "port $aport" "turnCount 3" "shortInterval 1" "longInterval 1"; do
  conn="$conn<property name=\"${p% *}\" value=\"${p#* }\"/>"
done
{ printf '%s 6003 ' "$aname"; sed -e '1{/^<?xml/d}' "$inst/conf/irconfig.xml" | tr -d '\n' \
    | sed -e "s|</services>|$conn</component></services>|"; echo; } > "$cadata/../runner-r1.txt"
rm -rf "$inst"
echo "agent home: CA_BIN=$cabin CA_DATA=$cadata agent=$aname port=$aport MI server 127.0.0.1:$sport"
