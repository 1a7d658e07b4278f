#!/usr/bin/env bash
# Lays out a runnable broker home from the built jars and the stand-in plug-ins:
#   scripts/broker-home.sh CA_BIN_DIR CA_DATA_DIR [RUNNER [CONSOLE_PORT]]
# CA_BIN_DIR/lib/start     broker.jar, iastarter.jar, wrapper.jar (the bootstrap on irstart's classpath)
# CA_BIN_DIR/runtime       the broker's bin folder (mi.runtime.bin): bin/irstart.sh, bin/irstop.sh, bin/boot.jar,
#                          lib/ (engine jars), adapter/FolderIn, adapter/FolderOut, parser/xml-parser.jar
# CA_DATA_DIR/runtime      the data folder (mi.runtime.data): instance/RUNNER/conf/irconfig.xml (transactions,
#                          parsers, flow tracking, flows, console on CONSOLE_PORT) and
#                          instance/RUNNER/brxs/RUNNER_Biz1_Unit1.xml, a flow that moves each file from
#                          instance/RUNNER/in to instance/RUNNER/out (ONLINE, polls every second)
# The jars come from BROKER_CP (a ':' list) if set, else from the installed modules
# (run `mvn -B install -DskipTests` first). Start the broker with
#   CA_BIN=CA_BIN_DIR CA_DATA=CA_DATA_DIR CA_BIN_DIR/runtime/bin/irstart.sh -name RUNNER
set -euo pipefail
repo="$(cd "$(dirname "$0")/.." && pwd)"
[ $# -ge 2 ] || { echo "usage: $0 CA_BIN_DIR CA_DATA_DIR [RUNNER [CONSOLE_PORT]]" >&2; exit 100; }
mkdir -p "$1" "$2"
cabin="$(cd "$1" && pwd)"; cadata="$(cd "$2" && pwd)"
name="${3:-r1}"; port="${4:-17801}"
bin="$cabin/runtime"; data="$cadata/runtime"; inst="$data/instance/$name"

if [ -z "${BROKER_CP:-}" ]; then
  cpfile="$(mktemp)"
  mvn -q -f "$repo/stubs/broker-plugins/pom.xml" dependency:build-classpath \
      -Dmdep.includeScope=runtime -Dmdep.outputFile="$cpfile" >&2
  BROKER_CP="$(cat "$cpfile"):$repo/stubs/broker-plugins/target/broker-plugins-5.1.jar"
  rm -f "$cpfile"
fi

mkdir -p "$cabin/lib/start" "$bin/bin" "$bin/lib" "$bin/parser" "$bin/adapter/FolderIn" "$bin/adapter/FolderOut" \
         "$inst/conf" "$inst/brxs" "$inst/in" "$inst/out"
IFS=':' read -r -a jars <<< "$BROKER_CP"
for jar in "${jars[@]}"; do
  case "$(basename "$jar")" in
    broker-plugins-*.jar)
      cp "$jar" "$bin/parser/xml-parser.jar"
      cp "$jar" "$bin/adapter/FolderIn/folder-adapters.jar"
      cp "$jar" "$bin/adapter/FolderOut/folder-adapters.jar" ;;
    broker-*.jar)    cp "$jar" "$cabin/lib/start/broker.jar"; cp "$jar" "$bin/bin/boot.jar" ;;
    iastarter-*.jar) cp "$jar" "$cabin/lib/start/iastarter.jar" ;;
    wrapper-*.jar)   cp "$jar" "$cabin/lib/start/wrapper.jar" ;;
    com.ibm.mq.*|junit-*|hamcrest-*) ;;   # IBM MQ cannot run here; tests only
    *.jar)           cp "$jar" "$bin/lib/" ;;
  esac
done
# the installer ships the runner's start jar as bin/boot.jar with the product version in its manifest
printf 'Version: 5.1\n' > "$bin/bin/version.mf"
(cd "$bin/bin" && { jar ufm boot.jar version.mf 2>/dev/null || true; } && rm -f version.mf)
cp "$repo/stubs/broker-plugins/src/main/adapter/FolderIn/adapter.xml" "$bin/adapter/FolderIn/"
cp "$repo/stubs/broker-plugins/src/main/adapter/FolderOut/adapter.xml" "$bin/adapter/FolderOut/"
# the installer's patching of the heap sizes (its defaults); CA_BIN and CA_DATA stay the variable names
for s in irstart irstop; do
  sed -e 's/IR_INIT_HEAP/32/g' -e 's/IR_MAX_HEAP/512/g' "$repo/007_mi/src/main/dist/bin/$s.sh" > "$bin/bin/$s.sh"
  chmod +x "$bin/bin/$s.sh"
done

cat > "$inst/conf/irconfig.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<runtime uid="BRK-$name" name="$name" agent_uid="" agent_name="" language="en" country="US" timezone="">
  <logging>
    <logger type="file" active="true">
      <param name="Threshold" value="INFO"/>
      <param name="File" value="\${mi.runtime.working}/log/$name.log"/>
      <param name="Append" value="true"/>
      <param name="MaxFileSize" value="1MB"/>
      <param name="MaxBackupIndex" value="2"/>
      <layout name="ConversionPattern" value="[%d %5p] %c - %m%n"/>
    </logger>
  </logging>
  <services>
    <component name="TransactionService" className="com.dravefen.mi.runtime.services.TransactionService">
      <property name="implement" value="com.dravefen.tm.impl.TransactionManagerImpl"/>
    </component>
    <component name="MessageParserService" className="com.dravefen.mi.runtime.parser.MessageParserService"/>
    <!-- its default tracker puts to an IBM MQ queue manager, which cannot run here: it falls back to no tracking -->
    <component name="DTTFlowMonitor" className="com.dravefen.mi.runtime.services.monitoring.DTTFlowMonitor">
      <property name="queueMgrName" value="QM1"/>
    </component>
    <component name="FlowManagerService" className="com.dravefen.mi.runtime.flow.FlowManagerService">
      <property name="delay" value="10"/>
      <property name="delayPerTask" value="0"/>
      <property name="stopwait" value="60000"/>
      <property name="demon" value="false"/>
    </component>
    <component name="ConsoleController" className="com.dravefen.mi.runtime.console.ConsoleService">
      <property name="address" value="127.0.0.1"/>
      <property name="port" value="$port"/>
      <property name="timeout" value="120"/>
    </component>
  </services>
</runtime>
XML

cat > "$inst/brxs/${name}_Biz1_Unit1.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<brx>
 <biz_flow uid="BIZ-1" name="Biz1" biz_group_uid="G-1" biz_group_name="G1" version="1" owner="mi" created="" access_group="">
  <desc/>
  <broker uid="BRK-$name" name="$name" agent_uid="" agent_name="">
   <unit_flow uid="UNIT-1" name="Unit1" error_policy="STOP" thread_count="1" run_type="ONLINE" poll_time="1000" process_mode="BRKR">
    <desc/>
    <task uid="T-IN" name="in" plugin="FolderIn" version="1.0">
     <desc/>
     <property_group name="basic">
      <property name="folder">$inst/in</property>
     </property_group>
     <links><link target="out" task_uid="T-OUT" outbound="no"/></links>
    </task>
    <task uid="T-OUT" name="out" plugin="FolderOut" version="1.0">
     <desc/>
     <property_group name="basic">
      <property name="folder">$inst/out</property>
     </property_group>
     <links/>
    </task>
   </unit_flow>
  </broker>
 </biz_flow>
</brx>
XML
echo "broker home: CA_BIN=$cabin CA_DATA=$cadata runner=$name console port=$port"
