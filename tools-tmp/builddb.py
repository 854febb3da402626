import sqlite3, glob, os
out='src/main/assets/data/data.db'
if os.path.exists(out): os.remove(out)
c=sqlite3.connect(out)
for f in sorted(glob.glob('src/main/assets-sql/data/data.db/*.sql')):
    c.executescript(open(f,encoding='utf-8').read())
c.commit(); c.close()
