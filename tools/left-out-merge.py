#!/usr/bin/env python3
# git merge driver for src/build/left-out.txt: a file is out only if both sides keep it out,
# or one side newly left it out.  args: %O %A %B
import sys
o, a, b = (set(l.strip() for l in open(p) if l.strip()) for p in sys.argv[1:4])
res = (a & b) | (a - o) | (b - o)
open(sys.argv[2], 'w').write(''.join(sorted(l + '\n' for l in res)))
