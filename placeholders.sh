#!/usr/bin/env bash
# Makes the placeholder card faces, the single-player pass badge and the card popup's clips with
# Debian's ffmpeg and DejaVu Sans: run `bash placeholders.sh` from the project root.
set -euo pipefail
D=src/main/res/drawable F=/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf
png() { ffmpeg -v error -y -f lavfi -i "color=c=$2:s=$3,format=rgba,$4" -frames:v 1 "$D/$1.png"; }
# A rounded card in a light colour of its suit, which shows on every felt, table and card area,
# with its rank over its suit in black.
ROUND="geq=r='r(X,Y)':g='g(X,Y)':b='b(X,Y)':a='255*lte(hypot(max(0,abs(X-19.5)-15.5),max(0,abs(Y-27.5)-23.5)),4)'"
for suit in c:0xA8E6A8:♣ d:0xFFD080:♦ h:0xFFBDBD:♥ s:0xB3D1FF:♠; do
  IFS=: read -r key colour sign <<<"$suit"
  for rank in 2 3 4 5 6 7 8 9 10 j q k a; do
    png "z_$rank$key" "$colour" 40x56 "$ROUND,drawtext=fontfile=$F:text=${rank^^}:x=2:y=2:fontsize=14,drawtext=fontfile=$F:text=$sign:x=2:y=18:fontsize=16"
  done
done
png pass 0xFFC107 40x20 "drawtext=fontfile=$F:text=PASS:x=(w-tw)/2:y=(h-th)/2:fontsize=12"
# One solid colour a pool, one short clip a name resolveVideoName can pick.
clips() { for name in "${@:2}"; do
  ffmpeg -v error -y -f lavfi -i "color=c=$1:s=160x90:r=5:d=1" -c:v libx264 -pix_fmt yuv420p "src/main/res/raw/$name.mp4"
done; }
clips 0xE04080 ngocsu1 ngocsu2 ngocsu3 ngocsu4 ngocsu5
clips 0x3050C0 yanggu1 yanggu3
clips 0x606060 bladeofsoul1 bladeofsoul3 bladeofsoul4
clips 0xE0C020 firefly1 firefly2 firefly4 firefly5 firefly6 firefly7
clips 0x40C0E0 icestone icestone2
