#!/bin/bash
# stubs/serve.sh: runs a command with the game server stand-in (stubs/GameServer.java) up.
# Usage: bash stubs/serve.sh CMD ARGS...   Starts the stand-in in the background (log in
# stubs/run/server.log), waits until its ports answer, runs CMD here, stops the stand-in and
# exits with CMD's status.
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$root/stubs/run"
(cd "$root" && exec java stubs/GameServer.java) > "$root/stubs/run/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for i in $(seq 1 120); do
  if grep -q "GameServer ready" "$root/stubs/run/server.log"; then break; fi
  if ! kill -0 $pid 2>/dev/null; then cat "$root/stubs/run/server.log" >&2; exit 1; fi
  sleep 0.5
done
for port in 80 443 7101 7401; do
  (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null || { echo "stand-in port $port does not answer" >&2; exit 1; }
done
"$@"
