#!/bin/sh
# Starts the Control Agent the way its service does, through Startup (the service wrapper's entry),
# in the foreground and without the wrapper's native program: agent.sh [HA]
# The installer puts in the name of the environment variable that holds the agent's bin folder;
# CA_DATA (the data folder) and, if set, LINK_HOME (the ILink home) come from the environment.
# Brokers the agent starts (irstart.sh) read the same variables, so they are exported.
# As the wrapper would, the data folder is the variable that bin/wrapper.conf names once installed.
name=$(sed -n 's/^wrapper\.java\.additional\.2=-DCA_DATA=%\([A-Za-z0-9_]*\)%$/\1/p' "$CA_BIN/bin/wrapper.conf" 2>/dev/null)
[ -n "$name" ] && eval "CA_DATA=\${$name:-\$CA_DATA}"
export CA_BIN CA_DATA
# the property name is split so that the installer's replacement leaves it as it is
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$CA_BIN/lib/start/wrapper.jar:$CA_BIN/lib/start/iastarter.jar" \
  "-DCA""_BIN=$CA_BIN" "-DCA_DATA=$CA_DATA" ${LINK_HOME:+"-DLINK_HOME=$LINK_HOME"} \
  com.dravefen.mi.agent.Startup "$@"
