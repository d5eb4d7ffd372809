#!/usr/bin/env python3
"""Builds src/main/assets/quran.sqlite and src/main/assets/quran-data.xml from the npm packages
quran-json@3 (text, names) and quran-meta@6 (Hafs lists of 1-based global aya ids).
Usage: python3 scripts/make-quran-data.py NODE_MODULES_DIR   (node must be on the PATH)"""
import json, os, sqlite3, subprocess, sys
from xml.sax.saxutils import quoteattr

nm = os.path.abspath(sys.argv[1])
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
qj = lambda f: json.load(open(os.path.join(nm, 'quran-json', 'dist', f), encoding='utf-8'))
meta = json.loads(subprocess.check_output(['node', '--input-type=module', '-e', 'import * as m from %s;'
    'console.log(JSON.stringify(m))' % json.dumps(os.path.join(nm, 'quran-meta', 'dist', 'hafs.js'))]))

# Tables with no matching text in quran-json ('') hold its Arabic text as a placeholder.
TABLES = {'quran_text': '', 'quran_text_uthmanic': '', 'ar_jalalayn': '', 'hi_farooq': '',
          'en_transliteration': 'transliteration', 'en_pickthall': 'en', 'es_bornez': 'es',
          'ru_abuadel': 'ru', 'bn_bengali': 'bn', 'ur_jalandhry': 'ur', 'zh_jian': 'zh'}
db_file = os.path.join(out, 'quran.sqlite')
if os.path.exists(db_file):
    os.remove(db_file)
db = sqlite3.connect(db_file)
for table, lang in TABLES.items():
    key = 'transliteration' if lang == 'transliteration' else 'translation' if lang else 'text'
    data = qj('quran_%s.json' % lang if lang else 'quran.json')
    rows = [(s['id'], v['id'], v[key]) for s in data for v in s['verses']]
    db.execute('CREATE TABLE %s ("index" INTEGER PRIMARY KEY, sura INTEGER, aya INTEGER, text TEXT)' % table)
    db.executemany('INSERT INTO %s VALUES (?, ?, ?, ?)' % table, [(i + 1,) + r for i, r in enumerate(rows)])
db.commit()
db.execute('VACUUM')
db.close()

# One record per line; QuranData reads the seven sections at odd child positions of the root.
names = qj('chapters/en/index.json')
suras = meta['SurahList'][1:115]
pos = [(s + 1, a + 1) for s in range(114) for a in range(suras[s][1])]
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<quran>']
def section(tag, item, recs):
    lines.append('<%s>' % tag)
    lines.extend('<%s %s/>' % (item, ' '.join('%s=%s' % (k, quoteattr(str(v))) for k, v in r)) for r in recs)
    lines.append('</%s>' % tag)
def marks(tag, item, ids, extra=()):
    section(tag, item, [(('index', i + 1), ('sura', pos[a - 1][0]), ('aya', pos[a - 1][1])) + extra
                        for i, a in enumerate(ids)])
section('suras', 'sura', [(('index', i + 1), ('ayas', s[1]), ('start', s[0] - 1), ('name', n['name']),
                           ('tname', n['transliteration']), ('ename', n['translation']), ('type', n['type']),
                           ('order', s[2]), ('rukus', s[3])) for i, (s, n) in enumerate(zip(suras, names))])
marks('juzs', 'juz', meta['JuzList'][1:-1])
marks('hizbs', 'quarter', meta['HizbQuarterList'][1:-1])
marks('manzils', 'manzil', meta['ManzilList'][1:-1])
marks('rukus', 'ruku', meta['RukuList'][1:-1])
marks('pages', 'page', meta['PageList'][1:-1])
marks('sajdas', 'sajda', meta['SajdaList'], (('type', ''),))  # quran-meta gives no sajda type
with open(os.path.join(out, 'quran-data.xml'), 'w', encoding='utf-8', newline='\n') as f:
    f.write('\n'.join(lines) + '\n</quran>\n')
