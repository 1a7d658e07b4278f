#!/bin/sh
# Stops a broker through its console port: irstop.sh <runner>
exec java -cp "$CA_BIN/lib/start/broker.jar" -Dmi.runtime.data="$CA_DATA/runtime" \
  com.dravefen.mi.runtime.ShutdownForName "$@"
