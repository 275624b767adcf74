#!/usr/bin/env bash
# Starts (or with "stop", stops) the local stand-in backend in stubs/server/: it stands in for the
# calling backend (hello/auth, signalling and calling sockets), the event server (/a1), push
# delivery and the connectivity check (generate_204), all on this machine.
# At start it makes a self-signed certificate and a Java trust store (run/truststore.jks,
# password changeit) and maps clients3.google.com and www.google.com to 127.0.0.1 in /etc/hosts.
set -euo pipefail

DIR="$(cd "$(dirname "$0")/server" && pwd)"
RUN="$DIR/run"
PIDFILE="$RUN/server.pid"

running() { [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; }

if [ "${1:-start}" = "stop" ]; then
    if running; then
        kill "$(cat "$PIDFILE")"
        echo "stub server stopped"
    fi
    rm -f "$PIDFILE"
    exit 0
fi

mkdir -p "$RUN"

# Certificate for localhost and the connectivity-check hosts, plus the trust store the JVM uses.
if [ ! -f "$RUN/server.crt" ] || [ ! -f "$RUN/truststore.jks" ]; then
    rm -f "$RUN/server.crt" "$RUN/server.key" "$RUN/truststore.jks"
    openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=localhost" \
        -addext "subjectAltName=DNS:localhost,DNS:clients3.google.com,DNS:www.google.com,IP:127.0.0.1" \
        -keyout "$RUN/server.key" -out "$RUN/server.crt" 2>/dev/null
    keytool -importcert -noprompt -alias stub-server -file "$RUN/server.crt" \
        -keystore "$RUN/truststore.jks" -storepass changeit -storetype JKS >/dev/null 2>&1
fi

if ! grep -q "clients3.google.com" /etc/hosts; then
    echo "127.0.0.1 clients3.google.com www.google.com" >> /etc/hosts
fi

if [ ! -d "$DIR/node_modules" ]; then
    (cd "$DIR" && { npm ci --no-audit --no-fund || npm install --no-audit --no-fund; })
fi

if running; then
    echo "stub server already running (pid $(cat "$PIDFILE"))"
    exit 0
fi

cd "$DIR"
nohup node server.js >> "$RUN/server.log" 2>&1 &
echo $! > "$PIDFILE"

for _ in $(seq 1 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/3001) 2>/dev/null; then
        echo "stub server running (pid $(cat "$PIDFILE")), log: $RUN/server.log"
        exit 0
    fi
    if ! running; then break; fi
    sleep 0.2
done
echo "stub server did not start, see $RUN/server.log" >&2
exit 1
