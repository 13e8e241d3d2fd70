#!/usr/bin/env bash
# Writes the placeholder question bank: one card of string resources for every id that
# Quiz.addQuestions can build. The real bank is not part of this project; see README.
# Usage: cards.sh <values folder>
set -eu
mkdir -p "$1"
card() {
  case "$1" in
    e*) printf '<string name="%s_i">flag_placeholder</string>\n' "$1" ;;
    *) printf '<string name="%s">Placeholder question %s</string>\n' "$1" "$1" ;;
  esac
  printf '<string name="%s_1">Right answer</string>\n' "$1"
  printf '<string name="%s_%s">Wrong answer %s</string>\n' "$1" 2 1 "$1" 3 2 "$1" 4 3
  printf '<string name="%s_p">Placeholder card %s: the real question bank is not shipped.</string>\n' "$1" "$1"
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for code_count in a:146 b:164 c:197 d:170 e:150 g:245 h:246 i:178 j:186 k:223 l:145 f:130 m:99; do
    for ((i = 1; i <= ${code_count#*:}; i++)); do card "$(printf '%s%04d' "${code_count%:*}" "$i")"; done
  done
  for prefix_count in h_in_:15 h:70 l:64 l_us_:9 d_fr_:4 g_fr_:8 i_fr_:36 b_fr_:62 c_fr_:31 m_fr_:17 \
      i_us_:3 b_us_:29 c_us_:6 a:60 d_ext_:160 c:108; do
    for ((i = 1; i <= ${prefix_count#*:}; i++)); do card "${prefix_count%:*}$i"; done
  done
  echo '</resources>'
} > "$1/cards.xml"
