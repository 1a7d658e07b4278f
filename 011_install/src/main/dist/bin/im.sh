#!/bin/sh
# Starts the MI server (com.dravefen.mi.server.Startup in lib/start/imstarter.jar) in the
# foreground, with the settings the installer wrote to conf/im.xml and conf/wrapper.conf.
# At install time the installer puts the name of the home variable chosen then in place of
# the one below.
if [ -z "$IM_HOME" ]; then
  echo "Set IM_HOME to the MI server's install folder." >&2
  exit 1
fi
cd "$IM_HOME" || exit 1
# The system property keeps the name wrapper.conf gives it, so it is written in two parts here.
exec "${JAVA:-java}" -D"IM"_HOME="$IM_HOME" \
  -cp "$IM_HOME/lib/start/wrapper.jar:$IM_HOME/lib/start/imstarter.jar" \
  com.dravefen.mi.server.Startup "$@"
