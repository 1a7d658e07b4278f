#!/bin/sh
# Starts a broker (runner): irstart.sh -name <runner> [-flow <biz>@<unit>] [-ha] [-oc] [-verbose]
# or prints and quits: irstart.sh -version | -help | -diag | -list
# The installer puts in the names of the environment variables that hold the agent's bin and
# data folders, and the initial and maximum heap sizes in MB.
exec java -XmsIR_INIT_HEAPm -XmxIR_MAX_HEAPm \
  -cp "$CA_BIN/lib/start/broker.jar:$CA_BIN/lib/start/iastarter.jar:$CA_BIN/lib/start/wrapper.jar" \
  -Dmi.runtime.bin="$CA_BIN/runtime" -Dmi.runtime.data="$CA_DATA/runtime" \
  com.dravefen.mi.runtime.Main "$@"
