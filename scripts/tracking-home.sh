#!/usr/bin/env bash
# Lays out a broker home (scripts/broker-home.sh) whose DTTFlowMonitor tracks through ILink:
#   scripts/tracking-home.sh CA_BIN_DIR CA_DATA_DIR RUNNER CONSOLE_PORT ILINK_PORT QUEUE[,QUEUE...] [QMGR]
# Adds to it: the RFH2 parser (parser/rfh2-parser.jar) and the TrackIn adapter from
# stubs/tracking-plugins; the DTTFlowMonitor component (DTTFlowTrackerForILink, queue manager QMGR
# (default QM1) at 127.0.0.1:ILINK_PORT, the given queues) in irconfig.xml, in place of the home's own;
# and the flow Biz1@Track (ONLINE, process_mode SNDR): TrackIn reads instance/RUNNER/track-in,
# FolderOut writes instance/RUNNER/track-out, and each message's RFH2 tracking data goes to QUEUE.
set -euo pipefail
repo="$(cd "$(dirname "$0")/.." && pwd)"
[ $# -ge 6 ] || { echo "usage: $0 CA_BIN_DIR CA_DATA_DIR RUNNER CONSOLE_PORT ILINK_PORT QUEUE [QMGR]" >&2; exit 100; }
"$repo/scripts/broker-home.sh" "$1" "$2" "$3" "$4" >/dev/null
bin="$(cd "$1" && pwd)/runtime"; inst="$(cd "$2" && pwd)/runtime/instance/$3"
jar="$repo/stubs/tracking-plugins/target/tracking-plugins-5.1.jar"
IFS=':' read -r -a jars <<< "${BROKER_CP:-}"
for j in "${jars[@]}"; do case "$(basename "$j")" in tracking-plugins-*.jar) jar="$j" ;; esac; done
mkdir -p "$bin/adapter/TrackIn" "$inst/track-in" "$inst/track-out"
cp "$jar" "$bin/parser/rfh2-parser.jar"
cp "$jar" "$bin/adapter/TrackIn/tracking-adapters.jar"
cp "$repo/stubs/tracking-plugins/src/main/adapter/TrackIn/adapter.xml" "$bin/adapter/TrackIn/"

monitor="    <component name=\"DTTFlowMonitor\" className=\"com.dravefen.mi.runtime.services.monitoring.DTTFlowMonitor\">
      <property name=\"implement\" value=\"com.dravefen.mi.runtime.tracker.DTTFlowTrackerForILink\"/>
      <property name=\"queueMgrName\" value=\"${7:-QM1}\"/>
      <property name=\"queueMgrAddr\" value=\"127.0.0.1\"/>
      <property name=\"queueMgrPort\" value=\"$5\"/>
      <property name=\"queueName\" value=\"$6\"/>
    </component>"
awk -v m="$monitor" '/<component name="DTTFlowMonitor"/{skip=1} skip{if (/<\/component>/) skip=0; next}
  /<component name="FlowManagerService"/{print m} {print}' "$inst/conf/irconfig.xml" > "$inst/conf/irconfig.tmp"
mv "$inst/conf/irconfig.tmp" "$inst/conf/irconfig.xml"

sed -e 's/name="Unit1"/name="Track"/' -e 's/process_mode="BRKR"/process_mode="SNDR"/' -e 's/plugin="FolderIn"/plugin="TrackIn"/' \
    -e "s#$inst/in<#$inst/track-in<#" -e "s#$inst/out<#$inst/track-out<#" \
    "$inst/brxs/${3}_Biz1_Unit1.xml" > "$inst/brxs/${3}_Biz1_Track.xml"
echo "tracking broker home: runner=$3 console port=$4 flow Biz1@Track, tracking to ${7:-QM1} at 127.0.0.1:$5 queue $6"
