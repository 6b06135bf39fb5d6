#!/usr/bin/env bash
# Starts the app here (see README): tools/start.sh [COMMANDS_FILE | -]
# "-" reads the web page's commands from standard input; no argument sends only the page's on-load command.
set -euo pipefail
cd "$(dirname "$0")/.."
cmds=${1:-}
if [ "$cmds" = - ]; then cmds=$(mktemp); cat > "$cmds"; fi
[ -z "$cmds" ] || cmds=$(realpath "$cmds")
exec mvn -B -q -Pstart test -Dcommands="$cmds"
