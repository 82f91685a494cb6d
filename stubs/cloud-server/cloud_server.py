#!/usr/bin/env python3
"""Stand-in for the maker's cloud service (company accounts, sign-in, sync of entities between the
stations of a company, backup export, risk-report calls), which cannot be had. Python 3 stdlib only.

Start:  python3 stubs/cloud-server/cloud_server.py <port> <datadir> [schema.sql]
Listens on 127.0.0.1; the program reaches it through sb.properties: cloud_url=http://127.0.0.1:<port>/service/api/
Data lives in <datadir>: accounts.json, and per company <cif>/state.json plus <cif>/files/.
It also answers the program's update check (setting licence_server=http://127.0.0.1:<port>/): "ok" when the
version sent is the one in <datadir>/current_version (line 1: version, line 2: download link), else that file.
It receives the program's suggestions and questionnaire votes (setting feedback_url=http://127.0.0.1:<port>/) and
keeps them in <datadir>/feedback.json. It answers the paid Serviciu Backup si Rapoarte Online (setting
premium_service_url=http://127.0.0.1:<port>/premium/): it holds no paid account, so every account is not active.
The sign-in is a plain stand-in (passwords kept as given). Licences are refused, as the rules want:
no trial extension, no paid package (sync stops with 402 once the 30-day trial is over), no risk reports.
"""
import base64, datetime, io, json, os, re, sqlite3, sys, tempfile, threading, uuid, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote, unquote_plus
from xml.sax.saxutils import escape

DATA = None
SCHEMA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main', 'resources', 'norsatro', 'schema.sql')
LOCK = threading.RLock()
TRIAL_DAYS = 30
BATCH = 100
BKEY, OKEY = '!.bresp@&', '!.oresp@&'
TS = '%Y-%m-%dT%H:%M:%S'

# entity type (the last part of the client's path, sbo.entity.<type>) -> map of BackupResponseEntities it is pulled in
MAP_OF = {t.lower(): m for t, m in (x.split(':') for x in (
    'coreCompany:coreCompanies coreCurrency:coreCurrencies coreCompanydetails:coreCompanyDetails '
    'documentsDocumentflags:documentsDocumentFlags coreDelegate:coreDelegates coreDocumentseries:coreDocumentseries '
    'coreClient:coreClients coreBankaccount:coreBankaccount coreLanguage:coreLanguages coreIssuer:coreIssuers '
    'coreVatcode:coreVatcodes coreUser:coreUsers coreEmployee:coreEmployees coreProduct:coreProducts '
    'documentsInvoice:documentsInvoices documentsInvoiceproduct:documentsInvoiceproduct coreTranslation:coreTranslations '
    'coreJournal:coreJournals documentsDiscountproduct:documentsDiscountproducts documentsMentions:documentsMentions '
    'coreTranslationProduct:coreTranslationProducts documentsStorno:documentsStorno paymentsPayment:paymentsPayments '
    'paymentsInvoicepayment:paymentsInvoicepayment paymentsFiscalReceipt:paymentsFiscalReceipts '
    'paymentsFiscalReceiptProduct:paymentsFiscalReceiptProducts coreConfig:coreConfigs coreCompanyconfig:coreCompanyConfigs '
    'documentsAviz:documentsAvizs documentsAvizproduct:documentsAvizproducts documentsProforma:documentsProformas '
    'documentsProformainvoice:documentsProformainvoices documentsType:documentsTypes '
    'documentsProformaproduct:documentsProformaproducts documentsAvizinvoice:documentsAvizinvoices coreError:coreErrors '
    'coreTip:coreTips coreQuestion:coreQuestions coreQuestionnaire:coreQuestionnaires '
    'coreQuestionnairequestion:coreQuestionnairequestions coreAliasEmail:coreAliasEmails coreBackup:coreBackups '
    'coreCashRegister:coreCashRegister coreDecl394:coreDecl394 documentsPaymenttype:documentsPaymenttype '
    'coreGeneralvalues:coreGeneralvalues documentsCashoperations:documentsCashoperations '
    'documentsOperationtype:documentsOperationtype fileToDownload:fileToDownload documentsColor:documentsColor').split())}
# online document -> (entity type, list of lines, line bean, line entity type, line's link to the document)
DOCS = {'invoice': ('documentsinvoice', 'invoiceProducts', 'documentsInvoiceproduct', 'documentsinvoiceproduct', 'invoiceId'),
        'proforma': ('documentsproforma', 'proformaProducts', 'documentsProformaproduct', 'documentsproformaproduct', 'proformaId'),
        'aviz': ('documentsaviz', 'avizProducts', 'documentsAvizproduct', 'documentsavizproduct', 'avizId')}
# lists whose rows the program matches by their key (EntityToDatabase.findLocalId) and, users aside, cannot then take:
# CompareEntities names no table for them. entity type -> (table, key columns, key fields).
# The server holds one row per key, and a new station is not handed the rows of them that schema.sql gives every company
# (it has them from its own database).
SHARED = {'corecurrency': ('monede', 'simbol', ('symbol',)), 'corelanguage': ('limbi', 'cod_limba', ('symbol',)),
          'documentstype': ('tipuri_incasari', 'nume', ('name',)), 'documentspaymenttype': ('tipuri_plati_incasari', 'nume', ('name',)),
          'documentsoperationtype': ('tipuri_operatiuni', 'nume, tip', ('operationName', 'operationType')),
          'coretip': ('tips', 'text', ('text',)), 'coreerror': ('erori', 'nume', ('name',)), 'coreuser': ('users', 'username', ('username',))}
SEEDS = {}
FILE_KINDS = {'logos': 1, 'stamps': 2, 'backgrounds': 3}
FILE_OPS = {'logos': 'l', 'stamps': 's', 'backgrounds': 'b'}


class Fail(Exception):
    def __init__(self, status, text, online=False):
        super().__init__(text)
        self.status, self.text, self.online = status, text, online


def now():
    return datetime.datetime.now().replace(microsecond=0)


def load(path, default):
    try:
        with open(path, encoding='utf-8') as f:
            return json.load(f)
    except FileNotFoundError:
        return default


def save(path, obj):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    tmp = path + '.tmp'
    with open(tmp, 'w', encoding='utf-8') as f:
        json.dump(obj, f)
    os.replace(tmp, path)


def safe(name):
    name = re.sub(r'[\\/:*?"<>|]', '_', str(name)).strip().lstrip('.')
    return name or '_'


def shared_key(typ, data):
    return tuple(str(field(data, f)) for f in SHARED[typ][2])


def seeded(typ, data):
    """Whether the row of a shared list is one of the rows schema.sql gives every new company."""
    if not SEEDS:
        db = sqlite3.connect(':memory:')
        with open(SCHEMA, encoding='utf-8') as f:
            db.executescript(f.read())
        SEEDS.update({t: {tuple(str(v) for v in row) for row in db.execute('SELECT %s FROM %s' % (cols, table))}
                      for t, (table, cols, _) in SHARED.items()})
        db.close()
    return typ in SHARED and shared_key(typ, data) in SEEDS[typ]


def accounts():
    return load(os.path.join(DATA, 'accounts.json'), {})


def company_path(cif):
    return os.path.join(DATA, safe(cif), 'state.json')


def company(cif, must=True):
    c = load(company_path(cif), None)
    if c is None and must:
        raise Fail(404, 'Firma cu CIF-ul %s nu este inregistrata in Cloud.' % cif)
    return c


def store(c):
    save(company_path(c['cif']), c)


def text(v):
    """Value of a mapped-JSON leaf: plain strings, or {"@type":..,"$":value} for typed dates."""
    if isinstance(v, dict):
        return v.get('$')
    return v


def field(d, path):
    for p in path.split('.'):
        if not isinstance(d, dict):
            return None
        d = d.get(p)
    return text(d)


def as_list(v):
    return [] if v is None else v if isinstance(v, list) else [v]


def to_xml(name, v):
    if isinstance(v, list):
        return ''.join(to_xml(name, x) for x in v)
    if isinstance(v, dict):
        if '$' in v:
            # a value that came with its xsi:type ("@type"/"$" in JSON) keeps it
            return '<%s%s>%s</%s>' % (name, XSI if '@type' in v else '', escape(str(v['$'])), name)
        return '<%s>%s</%s>' % (name, ''.join(to_xml(k, x) for k, x in v.items() if not k.startswith('@')), name)
    if v is None:
        return ''
    return '<%s>%s</%s>' % (name, escape(str(v).lower() if isinstance(v, bool) else str(v)), name)


XSI = (' xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xs="http://www.w3.org/2001/XMLSchema"'
       ' xsi:type="xs:string"')


def bresp_xml(entries=(), k='', total=0):
    groups = {}
    for i, (m, data) in enumerate(entries):
        groups.setdefault(m, []).append('<entry><key>%d</key>%s</entry>' % (i, to_xml('value', data)))
    ents = ''.join('<%s>%s</%s>' % (m, ''.join(v), m) for m, v in groups.items())
    return ('<?xml version="1.0" encoding="UTF-8" standalone="yes"?><bresp><entitiesTotalCount>%d</entitiesTotalCount><id>0</id>'
            '<k>%s</k><key>%s</key><responseEntities>%s<entitiesCount>%d</entitiesCount></responseEntities><text></text></bresp>'
            % (total, escape(k), escape(BKEY), ents, len(entries)))


def bresp(id=0, text='', **extra):
    d = {'key': BKEY, 'text': text, 'id': str(id), 'k': '', 'entitiesTotalCount': '0'}
    d.update(extra)
    return d


def oresp(ok=True, id='', message='', error='', **extra):
    d = {'key': OKEY, 'successfully': 'true' if ok else 'false', 'errorText': error, 'errorCode': '', 'message': message,
         'id': str(id), 'documentNumber': '', 'auxDocumentNumber': ''}
    d.update(extra)
    return d


def auth_user(c, u):
    exp = datetime.datetime.strptime(c['expires'], TS)
    return {'username': u, 'ukey': accounts()[u]['ukey'], 'companyCif': c['cif'], 'companyName': c['name'],
            'trial': 'true', 'expirationDate': c['expires'], 'packageType': '0',
            'remainingDays': str(max(0, (exp - now()).days))}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        if os.environ.get('CLOUD_STUB_LOG'):
            sys.stderr.write('%s %s\n' % (self.command, self.path))

    def do_GET(self):
        self.serve()

    do_POST = do_PUT = do_DELETE = do_GET

    def send(self, status, body, ctype='application/json', headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def serve(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        if '/api/' in path:
            path = path.split('/api/', 1)[1]
        self.seg = [s for s in path.split('/') if s]
        self.q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get('Content-Length') or 0)
        self.body = self.rfile.read(n) if n else b''
        try:
            with LOCK:
                self.route()
        except Fail as e:
            self.send(e.status, oresp(False, error=e.text) if e.online else bresp(text=e.text))
        except Exception as e:
            self.send(500, bresp(text='Eroare server: %s' % e))

    def json_body(self):
        return json.loads(self.body.decode('utf-8')) if self.body else {}

    # --- sign-in -------------------------------------------------------------------------------
    def signed_user(self, cif=None, online=False):
        """The CustomDigest header names the account and the user key received at sign-in."""
        h = self.headers.get('Authorization', '')
        m = re.match(r'CustomDigest username="(.*)",password="(.*)"$', h)
        acc = accounts()
        if not m or m.group(1) not in acc or acc[m.group(1)]['ukey'] != m.group(2):
            raise Fail(401, 'Autentificare esuata.', online)
        if cif is not None and cif not in acc[m.group(1)]['companies']:
            raise Fail(403, 'Utilizatorul nu are acces la firma %s.' % cif, online)
        return m.group(1)

    def check_password(self, u, p, online=True):
        acc = accounts().get(u)
        if acc is None or acc['password'] != p:
            raise Fail(401, 'Eroare conectare. Verificati emailul sau parola.', online)

    def live(self, c, online=False):
        if datetime.datetime.strptime(c['expires'], TS) < now():
            raise Fail(402, 'Perioada de proba Cloud a expirat. Abonamentul nu este platit.', online)

    def last_version(self):
        """The program's update check: "ok" when the version it sends (v) is the current one that
        <datadir>/current_version holds (first line the version, second the download link), else that file."""
        path = os.path.join(DATA, 'current_version')
        cur = open(path, encoding='utf-8').read().strip() if os.path.exists(path) else ''
        if not cur or cur.splitlines()[0].strip() == self.q.get('v', ''):
            return self.send(200, 'ok', 'text/plain')
        return self.send(200, cur, 'text/plain')

    def feedback(self, kind):
        """A suggestion (cif, firma, subiect, mesaj, email, ...) or a questionnaire's votes (cif, then id_intrebare and
        raspuns once per question), posted as a form: kept in <datadir>/feedback.json; the program waits for "ok"."""
        form = parse_qs(self.body.decode('utf-8'), keep_blank_values=True)
        path = os.path.join(DATA, 'feedback.json')
        got = load(path, [])
        got.append({'kind': kind, 'received': now().strftime(TS), 'form': form})
        save(path, got)
        self.send(200, 'ok', 'text/plain')

    def premium(self):
        """Serviciu Backup si Rapoarte Online (verify/, list/, operations/, restore/ take a form with username, password,
        workstation; save/ the same in a multipart upload with the file). A paid service: the stand-in holds no paid
        account, so it answers each account with the service's "not active" reply (id 2 and its error_msg)."""
        b = self.body.decode('utf-8', 'replace')
        m = re.search(r'name="?username"?\r\n\r\n([^\r]*)\r\n', b)
        user = m.group(1) if m else parse_qs(b).get('username', [''])[0]
        self.send(200, {'id': 2, 'error_msg': 'Serviciul Backup si Rapoarte Online nu este activ pentru contul %s: '
                                             'abonamentul trebuie platit.' % user})

    def route(self):
        s = self.seg
        if not s:
            raise Fail(404, 'Cale necunoscuta')
        head, rest = s[0], s[1:]
        if head in ('is-new-licence-2014', 'get-client-last-version'):
            return self.last_version()
        if head in ('send-client-message', 'client-vote', 'trial-vote'):
            return self.feedback(head)
        if head == 'premium' and rest[:1] in (['verify'], ['list'], ['operations'], ['save'], ['restore']):
            return self.premium()
        if head == 'sbo.entity.corecompany' and rest[:2] == ['backup', 'createFromDesktop']:
            return self.create_company()
        if head == 'sbo.entity.authuser' and rest == ['online', 'desktop']:
            return self.authenticate()
        if head == 'sbo.entity.corecompany' and rest[:2] == ['online', 'errbigdb']:
            return self.error_report()
        if head == 'sbo.entity.synchronize' and rest[:1] == ['backup'] and rest[1:2] not in (['markdel'], ['markmod']):
            return self.pull(rest[1:])
        if head == 'sbo.entity.synchronize' and rest[:1] == ['export'] and len(rest) == 2:
            return self.export(rest[1])
        if head == 'sbo.riscoservice':
            return self.risco(rest)
        if head == 'sbo.file' and rest[:1] == ['backup']:
            return self.upload(rest[1:], False)
        if head == 'sbo.file' and rest[:2] == ['online', 'desktop']:
            return self.upload(rest[2:], True)
        if head == 'sbo.file.download':
            return self.download()
        if head.startswith('sbo.entity.') and rest[:1] == ['backup']:
            return self.backup(head[len('sbo.entity.'):], rest[1:])
        if rest[:2] == ['online', 'desktop'] or head == 'generalpreferences':
            return self.online(head.split('.')[-1], rest[2:])
        raise Fail(404, 'Cale necunoscuta: ' + '/'.join(s))

    def create_company(self):
        q = self.q
        name, cif, u = q.get('companyName', ''), q.get('companyCif', '').strip(), q.get('username', '').strip()
        p = unquote_plus(q.get('pass', ''))
        if not (name and cif and u and p):
            raise Fail(400, 'Completati denumirea, CIF-ul, emailul si parola.')
        acc = accounts()
        if u in acc and acc[u]['password'] != p:
            raise Fail(409, 'Exista deja un cont cu emailul %s.' % u)
        if company(cif, False) is not None:
            raise Fail(409, 'Firma cu CIF-ul %s este deja inregistrata in Cloud.' % cif)
        acc.setdefault(u, {'password': p, 'ukey': uuid.uuid4().hex, 'companies': [], 'phone': q.get('phone', '')})
        acc[u]['companies'].append(cif)
        c = {'cif': cif, 'name': name, 'phone': q.get('phone', ''), 'users': [u], 'created': now().strftime(TS),
             'expires': (now() + datetime.timedelta(days=TRIAL_DAYS)).strftime(TS), 'doneSync': False,
             'nextId': 1, 'seq': 0, 'stations': {}, 'entities': {}, 'changes': [], 'online': {}, 'log': []}
        store(c)
        save(os.path.join(DATA, 'accounts.json'), acc)
        self.send(200, auth_user(c, u))

    def authenticate(self):
        u, p, cif = self.q.get('u', ''), unquote_plus(self.q.get('p', '')), self.q.get('companyCif', '')
        self.check_password(u, p)
        if cif not in accounts()[u]['companies']:
            raise Fail(401, 'Firma cu CIF-ul %s nu este asociata contului %s.' % (cif, u), True)
        self.send(200, auth_user(company(cif), u))

    def error_report(self):
        c = company(self.q.get('cif', ''))
        c['log'].append({'date': now().strftime(TS), 'user': self.q.get('username', ''), 'text': self.q.get('text', '')})
        store(c)
        self.send(200, oresp(message='ok'))

    # --- sync ----------------------------------------------------------------------------------
    def record(self, c, typ, sid, op, by, data):
        c['seq'] += 1
        c['changes'].append({'seq': c['seq'], 'type': typ, 'sid': sid, 'op': op, 'by': by, 'data': data,
                             'from': by or getattr(self, 'src', '')})
        return c['seq']

    def unseen_by(self, c, key, typ, sid):
        acked = set(c['stations'].get(key, {}).get('acked', []))
        return any(ch['type'] == typ and ch['sid'] == sid and ch['by'] != key and ch['seq'] not in acked for ch in c['changes'])

    def refuse(self, c, key, typ, sid):
        """409: the row was changed by another station since this one last pulled; the reply is the server's copy."""
        acked = set(c['stations'].get(key, {}).get('acked', []))
        ch = [x for x in c['changes'] if x['type'] == typ and x['sid'] == sid and x['by'] != key and x['seq'] not in acked][-1]
        number = {k: str(v['n']) for k, v in c['stations'].items()}
        d = dict(ch['data'], tableOperation=ch['op'], serviceDbId=str(sid), tableClientsServiceId=str(ch['seq']), id=str(sid),
                 clientDbId='0', tableClientId='0', companyCif=c['cif'], cn=number.get(ch.get('from', ch['by']), '0'))
        self.send(409, d)

    def insert(self, c, typ, data, key):
        ents = c['entities'].setdefault(typ, {})
        sid = int(data.get('serviceDbId') or 0)
        if sid > 0 and str(sid) in ents:
            # a station sending again a row the server already holds (e.g. after a restore): it is an update
            if ents[str(sid)]['data'] != data:
                ents[str(sid)].update(data=data, deleted=False)
                self.record(c, typ, sid, 'u', key, data)
            return sid
        if typ in SHARED:
            # a row of a shared list the server holds already (e.g. a second station's own seed rows) is that row
            same = [k for k, e in ents.items() if not e['deleted'] and shared_key(typ, e['data']) == shared_key(typ, data)]
            if same:
                return int(same[0])
        sid = c['nextId']
        c['nextId'] += 1
        ents[str(sid)] = {'data': data, 'deleted': False}
        self.record(c, typ, sid, 'i', key, data)
        return sid

    def pull(self, p):
        cif, key = p[0], p[1]
        self.signed_user(cif)
        c = company(cif)
        self.live(c)
        if key == '-':
            key = uuid.uuid4().hex
            # the new station has the seed rows of the shared lists from its own database: their changes so far are seen
            c['stations'][key] = {'n': len(c['stations']) + 1, 'acked': [ch['seq'] for ch in c['changes'] if seeded(ch['type'], ch['data'])]}
            store(c)
            return self.send(200, bresp_xml(k=key), 'application/xml')
        st = c['stations'].get(key)
        if st is None:
            raise Fail(403, 'Statia nu este inregistrata pentru firma %s.' % cif)
        ids, cls, sid = (p[2:5] + ['-', '-', '-'])[:3]
        acked = set(st['acked'])
        for part in ids.split(','):
            m = re.match(r'(\d+)~', part)
            if m:
                acked.add(int(m.group(1)))
        st['acked'] = sorted(acked)
        store(c)
        number = {k: str(v['n']) for k, v in c['stations'].items()}
        out = []
        if cls != '-' and sid != '-':
            typ = cls.lower()
            ins = [ch for ch in c['changes'] if ch['type'] == typ and ch['sid'] == int(sid) and ch['op'] == 'i']
            e = c['entities'].get(typ, {}).get(sid)
            if not ins or e is None:
                raise Fail(404, 'Entitatea %s %s nu exista pe server.' % (cls, sid))
            out.append((ins[0], e['data'], 'i'))
            total = 1
        else:
            pending = [ch for ch in c['changes'] if ch['by'] != key and ch['seq'] not in acked and ch['type'] in MAP_OF]
            total = len(pending)
            out = [(ch, ch['data'], ch['op']) for ch in pending[:BATCH]]
        entries = []
        for ch, data, op in out:
            d = dict(data)
            d.update(tableOperation=op, serviceDbId=str(ch['sid']), tableClientsServiceId=str(ch['seq']), id=str(ch['sid']),
                     clientDbId='0', tableClientId='0', companyCif=cif, cn=number.get(ch.get('from', ch['by']), '0'))
            entries.append((MAP_OF[ch['type']], d))
        self.send(200, bresp_xml(entries, key, total), 'application/xml')

    def backup(self, typ, p):
        if p[:1] == ['doneSync']:
            self.signed_user(p[1])
            c = company(p[1])
            c['doneSync'] = True
            store(c)
            return self.send(200, bresp(text='ok'))
        if p and p[0] in ('deldetails', 'markdel', 'markmod', 'isXaIdToFollow', 'checkDocExists'):
            return self.conflict_call(typ, p[0], p[1:])
        if self.command == 'DELETE':
            cif, key, sid = p[0], p[1], int(p[3])
            self.signed_user(cif)
            c = company(cif)
            self.live(c)
            e = c['entities'].get(typ, {}).get(str(sid))
            if e is None:
                return self.send(200, bresp(-1))
            if self.unseen_by(c, key, typ, sid):
                return self.refuse(c, key, typ, sid)
            e['deleted'] = True
            self.record(c, typ, sid, 'd', key, e['data'])
            store(c)
            return self.send(200, bresp(sid))
        body = self.json_body()
        cif = body.get('companyCif', '')
        self.signed_user(cif)
        c = company(cif)
        self.live(c)
        key = body.get('clientKey', '')
        if key not in c['stations']:
            raise Fail(403, 'Statia nu este inregistrata pentru firma %s.' % cif)
        if p == ['multi']:
            ids, ret = [], {}
            for e in as_list(body.get('entities')):
                if str(e.get('isEmpty', '0')) == '1':
                    continue
                e.setdefault('companyCif', cif)
                sid = self.insert(c, typ, e, key)
                ids.append('%s~%s~%d' % (e.get('tableClientId', '0'), e.get('clientDbId', '0'), sid))
                ret[e.get('tableClientId', '0')] = sid
            store(c)
            return self.send(200, {'key': BKEY, 'text': '', 'ids': ','.join(ids), 'k': '', 'entitiesTotalCount': '0',
                                   'retIds': {'entry': [{'key': str(k), 'value': str(v)} for k, v in ret.items()]}})
        if self.command == 'POST':
            sid = self.insert(c, typ, body, key)
        else:
            sid = int(body.get('serviceDbId') or 0)
            e = c['entities'].get(typ, {}).get(str(sid))
            if e is None:
                sid = self.insert(c, typ, body, key)
            else:
                if self.unseen_by(c, key, typ, sid):
                    return self.refuse(c, key, typ, sid)
                e.update(data=body, deleted=False)
                self.record(c, typ, sid, 'u', key, body)
        store(c)
        self.send(200, bresp(sid))

    def children(self, c, typ, sid):
        """Server ids of the lines of a document: article lines, their discount links, storno lines."""
        link = {'documentsinvoice': ('documentsinvoiceproduct', 'invoiceId'), 'documentsaviz': ('documentsavizproduct', 'avizId'),
                'documentsproforma': ('documentsproformaproduct', 'proformaId')}.get(typ)
        if link is None:
            return [], [], []
        lines = [int(k) for k, e in c['entities'].get(link[0], {}).items()
                 if not e['deleted'] and str(field(e['data'], link[1] + '.id')) == str(sid)]
        disc = [int(k) for k, e in c['entities'].get('documentsdiscountproduct', {}).items()
                if not e['deleted'] and int(field(e['data'], 'documentProductId') or 0) in lines]
        storno = [int(k) for k, e in c['entities'].get('documentsstorno', {}).items()
                  if not e['deleted'] and str(field(e['data'], 'stornoInvoiceId.id')) == str(sid)]
        return lines, disc, storno

    def conflict_call(self, typ, op, p):
        cif, key = p[0], p[1]
        self.signed_user(cif)
        c = company(cif)
        if op in ('markdel', 'markmod'):
            typ = p[2].lower()  # these name the entity class (e.g. CoreClient); the path may be the synchronize one
        ents = c['entities'].get(typ, {})

        def drop(t, sids):
            for s in sids:
                e = c['entities'].get(t, {}).get(str(s))
                if e is not None and not e['deleted']:
                    e['deleted'] = True
                    self.record(c, t, int(s), 'd', key, e['data'])

        def idlist(v):
            return [int(x) for x in re.findall(r'-?\d+', v or '') if int(x) > 0]
        if op == 'checkDocExists':
            e = ents.get(p[2])
            return self.send(200, bresp(text='true' if e is not None and not e['deleted'] else 'false'))
        if op == 'isXaIdToFollow':
            lines, disc, storno = self.children(c, typ, int(p[2]))
            return self.send(200, bresp(text=';'.join(','.join(map(str, x)) for x in (lines, disc, storno))))
        if op == 'markmod':
            e = ents.get(p[3])
            if e is not None:
                self.record(c, typ, int(p[3]), 'u', key, e['data'])
        elif op == 'markdel':
            drop(typ, [p[3]])
            drop('documentscashoperations', idlist(p[4]))
            drop({'documentsinvoice': 'documentsinvoiceproduct', 'documentsaviz': 'documentsavizproduct',
                  'documentsproforma': 'documentsproformaproduct'}.get(typ, typ), idlist(p[5]))
            drop('documentsdiscountproduct', idlist(p[6]))
        elif op == 'deldetails':
            doc = int(p[3])
            if typ == 'paymentspayment':
                drop('paymentsinvoicepayment', [k for k, e in c['entities'].get('paymentsinvoicepayment', {}).items()
                                                if str(field(e['data'], 'paymentId.id')) == str(doc)])
            else:
                lines, disc, storno = self.children(c, typ, doc)
                keep = set(idlist(p[4]) if len(p) > 4 else []) | set(idlist(p[5]) if len(p) > 5 else [])
                line_type = {'documentsinvoice': 'documentsinvoiceproduct', 'documentsaviz': 'documentsavizproduct',
                             'documentsproforma': 'documentsproformaproduct'}.get(typ)
                drop(line_type, [x for x in lines if x not in keep])
                drop('documentsdiscountproduct', [x for x in disc if x not in keep])
        store(c)
        self.send(200, bresp(text='ok'))

    # --- files ---------------------------------------------------------------------------------
    def upload(self, p, online):
        # backup: upload/<kind>/<cif>/<name> ; online: <serviciu...>/<cif>/<name>
        cif, name = p[-2], safe(p[-1])
        kind = [x for x in p[:-2] if x != 'upload']
        kind = kind[-1] if kind else 'files'
        self.signed_user(cif, online)
        c = company(cif)
        self.live(c, online)
        folder = os.path.join(DATA, safe(cif), 'files', safe(kind))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, name), 'wb') as f:
            f.write(self.body)
        sid = c['nextId']
        c['nextId'] += 1
        # the upload names no station, so every station (the sender too) is handed the file
        self.record(c, 'filetodownload', sid, FILE_OPS.get(kind, 'l'), '',
                    {'fileName': name, 'fileType': str(FILE_KINDS.get(kind, 1)), 'companyCif': cif})
        store(c)
        self.send(200, oresp(id=sid, message=name) if online else bresp(sid))

    def download(self):
        b = self.body.decode('utf-8', 'replace')
        cif = re.search(r'companyCif\W+([^"<]+)', b)
        name = re.search(r'fileName\W+([^"<]+)', b)
        ftype = re.search(r'fileType\W+(\d)', b)
        if not (cif and name and ftype):
            raise Fail(400, 'Cerere de descarcare incompleta.', True)
        self.signed_user(cif.group(1), True)
        kind = {v: k for k, v in FILE_KINDS.items()}.get(int(ftype.group(1)), 'files')
        path = os.path.join(DATA, safe(cif.group(1)), 'files', kind, safe(name.group(1)))
        if not os.path.isfile(path):
            raise Fail(404, 'Fisierul %s nu exista pe server.' % name.group(1), True)
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'application/octet-stream')

    # --- online (direct) calls -----------------------------------------------------------------
    def online(self, typ, p):
        if typ == 'desktoprestorestatus':
            h = self.headers.get('Authorization', '')
            u, _, pw = base64.b64decode(h[6:]).decode('utf-8').partition(':') if h.startswith('Basic ') else ('', '', '')
            self.check_password(u, pw)
            body = self.json_body()
            c = company(body.get('companyCif', ''))
            c['log'].append({'date': now().strftime(TS), 'user': u, 'text': 'restaurare oprita: %s' % body.get('stopped')})
            store(c)
            return self.send(200, oresp(message='ok'))
        if p[:1] == ['extendtrial']:
            self.signed_user(online=True)
            raise Fail(402, 'Perioada de proba nu poate fi prelungita.', True)
        if p[:1] == ['checkseries']:
            self.signed_user(self.q.get('companyCif'), True)
            c = company(self.q.get('companyCif'))
            e = c['entities'].get('coredocumentseries', {}).get(self.q.get('sid', ''))
            return self.send(200, oresp(message='ok' if e is not None and not e['deleted'] else 'no'))
        if self.command == 'DELETE':
            cif, id = p[0], p[1]
            self.signed_user(cif, True)
            c = company(cif)
            self.live(c, True)
            e = c['entities'].get(typ, {}).get(id)
            if e is None:
                raise Fail(404, 'Inregistrarea %s nu exista pe server.' % id, True)
            e['deleted'] = True
            self.record(c, typ, int(id), 'd', '', e['data'])
            store(c)
            return self.send(200, oresp(id=id, message='ok'))
        if p[:1] == ['changevat']:
            cif = p[1]
            self.signed_user(cif, True)
            c = company(cif)
            self.live(c, True)
            frm, to, n = self.q.get('fromVatId'), self.q.get('toVatId'), 0
            for sid, e in c['entities'].get('coreproduct', {}).items():
                if str(field(e['data'], 'vatCodeId.id')) == frm and not e['deleted']:
                    e['data'].setdefault('vatCodeId', {})['id'] = to
                    self.record(c, 'coreproduct', int(sid), 'u', self.q.get('k', ''), e['data'])
                    n += 1
            store(c)
            return self.send(200, oresp(message='%d produse trecute pe noua cota' % n))
        body = self.json_body()
        cif, self.src = body.get('companyCif', ''), body.get('clientKey', '')
        self.signed_user(cif, True)
        c = company(cif)
        self.live(c, True)
        if typ not in MAP_OF:
            c['online'][typ] = body  # settings bundles (e.g. generalpreferences) are kept as sent
            store(c)
            return self.send(200, oresp(message='ok'))
        ents = c['entities'].setdefault(typ, {})
        if p[:1] == ['deleteall']:
            live = [k for k, e in ents.items() if not e['deleted']]
            for k in live:
                ents[k]['deleted'] = True
                self.record(c, typ, int(k), 'd', '', ents[k]['data'])
            store(c)
            return self.send(200, oresp(message='%d inregistrari sterse' % len(live)))
        if p[:1] == ['cancel']:
            e = ents.get(str(body.get('id')))
            if e is None:
                raise Fail(404, 'Documentul %s nu exista pe server.' % body.get('id'), True)
            e['data']['isAnulled'] = str(body.get('isAnnulled', 'true')).lower()
            self.record(c, typ, int(body['id']), 'u', '', e['data'])
            store(c)
            return self.send(200, oresp(id=body['id'], message='ok'))
        rows = as_list(body.get('entities') or body.get('list') or body.get('clients') or body.get('products')) \
            if p[:1] in (['multi'], ['import']) else [body]
        last, number = None, ''
        for r in rows:
            # an online write becomes a change every station pulls, the sender too (it keeps no local copy)
            doc = next((k for k in DOCS if isinstance(r.get(k), dict)), None)
            if doc:
                sid, number = self.document(c, doc, r)
                last = (sid, r[doc])
                continue
            if isinstance(r.get('payment'), dict):
                sid, number = self.payment(c, r)
                last = (sid, r['payment'])
                continue
            r = dict(r, companyCif=cif)
            id = str(r.pop('id', '') or '')
            if self.command == 'POST' or id not in ents:
                id = str(self.insert(c, typ, r, ''))
            else:
                ents[id].update(data=r, deleted=False)
                self.record(c, typ, int(id), 'u', '', r)
            last = (id, r)
        store(c)
        if p[:1] == ['import']:
            return self.send(200, oresp(message='%d inregistrari importate' % len(rows),
                                        lastName=str(field(last[1], 'name') or '') if last else ''))
        self.send(200, oresp(id=last[0] if last else '', message='ok', documentNumber=number))

    def document(self, c, doc, r):
        """An online invoice/proforma/aviz: numbered from its series, its lines stored with the link to it."""
        typ, lines_key, line_key, line_typ, link = DOCS[doc]
        d = dict(r[doc], companyCif=c['cif'])
        ents = c['entities'].setdefault(typ, {})
        sid = str(d.pop('id', '') or '')
        for key, t in (('clientId', 'coreclient'), ('issuerId', 'coreissuer'), ('delegateId', 'coredelegate')):
            x = d.get(key)
            if isinstance(x, dict) and not field(x, 'id') and field(x, 'name'):
                # a client, issuer or delegate typed on the document and not yet on the server is added
                if t == 'coredelegate':
                    x['clientId'] = {'id': field(d, 'clientId.id')}
                same = [k for k, e in c['entities'].get(t, {}).items() if not e['deleted'] and field(e['data'], 'name') == field(x, 'name')
                        and (t != 'coreclient' or (field(e['data'], 'cif') or '') == (field(x, 'cif') or ''))]
                x['id'] = same[0] if same else str(self.insert(c, t, dict(x, companyCif=c['cif']), ''))
        if sid in ents:
            d['documentNumber'] = ents[sid]['data'].get('documentNumber')
            ents[sid].update(data=d, deleted=False)
            self.record(c, typ, int(sid), 'u', '', d)
            old = [k for k, e in c['entities'].get(line_typ, {}).items() if not e['deleted'] and str(field(e['data'], link + '.id')) == sid]
            for k in old:
                c['entities'][line_typ][k]['deleted'] = True
                self.record(c, line_typ, int(k), 'd', '', c['entities'][line_typ][k]['data'])
        else:
            self.number(c, d, r)
            sid = str(self.insert(c, typ, d, ''))
        for ln in as_list(r.get(lines_key)):
            x = ln.get(line_key)
            if not isinstance(x, dict):
                continue
            x = dict(x, companyCif=c['cif'])
            x.pop('id', None)
            if str(ln.get('saveToDb')).lower() == 'true' and not field(x, 'productId.id'):
                prod = {'name': x.get('name'), 'code': x.get('code', ''), 'measuringUnitId': x.get('measuringUnitId'),
                        'price': ln.get('newProductPrice') or x.get('price'), 'currencyId': x.get('currencyId'),
                        'vatCodeId': x.get('vatCodeId'), 'isVatIncluded': x.get('isVatIncluded', 'false'),
                        'isService': ln.get('isService', 'false'), 'isDeleted': 'false', 'companyCif': c['cif']}
                x['productId'] = {'id': str(self.insert(c, 'coreproduct', prod, ''))}
            x[link] = {'id': sid}
            self.insert(c, line_typ, x, '')
        return sid, d.get('documentNumber', '')

    def number(self, c, d, r):
        """A new document (not a draft) takes the next number of its series on the server."""
        ser = c['entities'].get('coredocumentseries', {}).get(str(field(d, 'documentSeriesId.id')))
        if ser is not None and not str(r.get('isDraft')).lower() == 'true':
            n = int(field(ser['data'], 'currentNumber') or field(ser['data'], 'firstNumber') or 1)
            d['documentNumber'] = str(n)
            ser['data']['currentNumber'] = str(n + 1)
            self.record(c, 'coredocumentseries', int(field(d, 'documentSeriesId.id')), 'u', '', ser['data'])

    def payment(self, c, r):
        """An online payment (OnlinePayment): the payment numbered from its series, its links to the invoices it pays
        (invoiceValues) and the invoices' paid state; with a fiscal receipt (fiscalReceiptDate), the receipt, numbered
        after the company's last one, to which the lines of the invoice collected (invoiceIdForFiscalReceipt) point."""
        d = dict(r['payment'], companyCif=c['cif'])
        ents, links = c['entities'].setdefault('paymentspayment', {}), c['entities'].setdefault('paymentsinvoicepayment', {})
        sid = str(d.pop('id', '') or '')
        if sid in ents:
            ents[sid].update(data=d, deleted=False)
            self.record(c, 'paymentspayment', int(sid), 'u', '', d)
        else:
            self.number(c, d, r)
            sid = str(self.insert(c, 'paymentspayment', d, ''))
        old = {str(field(e['data'], 'invoiceId.id')): k for k, e in links.items() if not e['deleted'] and str(field(e['data'], 'paymentId.id')) == sid}
        paid = {str(field(v, 'invoiceId')): str(field(v, 'value')) for v in as_list(r.get('invoiceValues')) if int(field(v, 'invoiceId') or 0) > 0}
        for inv in set(old) | set(paid):
            k = old.get(inv)
            if k is None:
                self.insert(c, 'paymentsinvoicepayment', {'paymentId': {'id': sid}, 'invoiceId': {'id': inv}, 'total': paid[inv],
                                                          'isDeleted': 'false', 'companyCif': c['cif']}, '')
            elif inv not in paid:
                links[k]['deleted'] = True
                self.record(c, 'paymentsinvoicepayment', int(k), 'd', '', links[k]['data'])
            elif links[k]['data']['total'] != paid[inv]:
                links[k]['data']['total'] = paid[inv]
                self.record(c, 'paymentsinvoicepayment', int(k), 'u', '', links[k]['data'])
            self.paid(c, inv)
        number = d.get('documentNumber', '')
        if field(r, 'fiscalReceiptDate'):
            receipts = c['entities'].setdefault('paymentsfiscalreceipt', {})
            number = str(max([int(field(e['data'], 'documentNumber') or 0) for e in receipts.values()] + [0]) + 1)
            rid = self.insert(c, 'paymentsfiscalreceipt', {'paymentId': {'id': sid}, 'issueDate': field(r, 'fiscalReceiptDate'), 'isAnulled': 'false',
                                                           'isCash': 'false' if str(field(r, 'isCard')).lower() == 'true' else 'true',
                                                           'clientCif': d.get('clientCif', ''), 'documentNumber': number, 'companyCif': c['cif']}, '')
            for k, e in c['entities'].get('documentsinvoiceproduct', {}).items():
                if not e['deleted'] and str(field(e['data'], 'invoiceId.id')) == str(field(r, 'invoiceIdForFiscalReceipt')):
                    e['data']['fiscalReceiptId'] = {'id': str(rid)}
                    self.record(c, 'documentsinvoiceproduct', int(k), 'u', '', e['data'])
        return sid, number

    def paid(self, c, inv):
        """The invoice's paid state from the payments (not annulled) linked to it: n, p (partly) or y."""
        e = c['entities'].get('documentsinvoice', {}).get(inv)
        if e is None:
            return
        pays = c['entities'].get('paymentspayment', {})
        got = sum(float(field(x['data'], 'total') or 0) for x in c['entities'].get('paymentsinvoicepayment', {}).values()
                  if not x['deleted'] and str(field(x['data'], 'invoiceId.id')) == inv
                  and str(field(pays.get(str(field(x['data'], 'paymentId.id')), {}).get('data', {}), 'isAnulled')).lower() != 'true')
        state = 'n' if got <= 0.005 else 'y' if got + 0.005 >= abs(float(field(e['data'], 'total') or 0)) else 'p'
        if e['data'].get('paid') != state:
            e['data']['paid'] = state
            self.record(c, 'documentsinvoice', int(inv), 'u', '', e['data'])

    # --- risk report (a licensed service: the stand-in holds no licence, so it refuses) --------
    def risco(self, p):
        self.signed_user(online=True)
        b = self.body.decode('utf-8', 'replace')
        dkey = (re.search(r'<dKey>([^<]*)</dKey>', b) or re.search(r'"dKey"\W+([^"]*)', b))
        reports = load(os.path.join(DATA, 'reports.json'), {}).get(dkey.group(1) if dkey else '', [])
        if p == ['companyReportStatus']:
            return self.send(200, {'status': '0', 'remainingReports': '0', 'size': str(len(reports)),
                                   'message': 'Serviciul de rapoarte nu este activ pentru aceasta cheie.',
                                   'companyReportsHistory': reports})
        if p == ['companyReportHistorical']:
            hid = re.search(r'<historicalReportId>(\d+)<', b)
            if not hid or not any(str(r.get('reportId')) == hid.group(1) for r in reports):
                raise Fail(404, 'Raportul cerut nu exista pe server.')
        raise Fail(402, 'Nu aveti rapoarte disponibile: serviciul de rapoarte nu este activ.')

    # --- backup export -------------------------------------------------------------------------
    def export(self, cif):
        self.check_password(self.q.get('u', ''), self.q.get('p', ''), False)
        if cif not in accounts()[self.q['u']]['companies']:
            raise Fail(403, 'Utilizatorul nu are acces la firma %s.' % cif)
        c = company(cif)
        self.send(200, build_sbf(c), 'application/octet-stream',
                  {'Content-Disposition': 'attachment; filename=%s.sbf' % safe(c['name'])})


def yn(v):
    return 'y' if str(text(v)).lower() == 'true' else 'n'


def day(v):
    v = text(v)
    return v[:10] if v else None


# table, key column, entity type, [(column, entity field or callable)]
EXPORT = [
    ('cote_tva', 'tva_id', 'corevatcode', [('denumire', 'name'), ('procent', 'percentage'), ('implicit', lambda d: yn(d.get('isImplicit'))),
                                            ('deleted', lambda d: yn(d.get('isDeleted')))]),
    ('serii', 'serie_id', 'coredocumentseries', [('serie', 'name'), ('denumire', 'description'), ('tip_serie', 'type'),
                                                 ('nr_initial', 'firstNumber'), ('increment', 'currentNumber'), ('sablon', 'pattern'),
                                                 ('implicit', lambda d: yn(d.get('isImplicit'))), ('color', 'color')]),
    ('clienti', 'client_id', 'coreclient', [('denumire', 'name'), ('cif', 'cif'), ('reg_com', 'regCom'), ('cod_client', 'code'),
                                            ('adresa', 'address'), ('localitate', 'city'), ('judet', 'county'), ('cod_postal', 'zipCode'),
                                            ('tara', 'country'), ('banca', 'bank'), ('iban', 'iban'), ('email', 'email'),
                                            ('pers_contact', 'contact'), ('telefon', 'phone'), ('cod_limba', 'languageId.symbol'),
                                            ('moneda', 'currencyId.symbol'), ('serie_id', 'documentseriesId.id'),
                                            ('tip_operatiune', 'operationType'), ('platitor_tva', lambda d: yn(d.get('isVatPayer'))),
                                            ('precizie', 'precisionPrefference'), ('deleted', lambda d: yn(d.get('isDeleted')))]),
    ('articole', 'articol_id', 'coreproduct', [('cod', 'code'), ('denumire', 'name'), ('um', 'measuringUnitId.name'), ('pret', 'price'),
                                               ('moneda', 'currencyId.symbol'), ('tva_id', 'vatCodeId.id'),
                                               ('cu_tva', lambda d: yn(d.get('isVatIncluded'))), ('deleted', lambda d: yn(d.get('isDeleted'))),
                                               ('is_serviciu', lambda d: 1 if yn(d.get('isService')) == 'y' else 0)]),
    ('delegati', 'delegat_id', 'coredelegate', [('client_id', 'clientId.id'), ('nume', 'name'), ('buletin', 'identityCard'),
                                                ('auto', 'auto'), ('deleted', lambda d: yn(d.get('isDeleted')))]),
    ('intocmitori', 'intocmitor_id', 'coreissuer', [('nume', 'name'), ('cnp', 'cnp'), ('deleted', lambda d: yn(d.get('isDeleted')))]),
    ('facturi', 'factura_id', 'documentsinvoice', [
        ('serie', 'documentSeriesName'), ('numar', 'documentNumber'), ('serie_id', 'documentSeriesId.id'),
        ('data_emiterii', lambda d: day(d.get('issueDate'))), ('ora_emitere', 'issueHour'), ('data_scadentei', lambda d: day(d.get('dueDate'))),
        ('termen_plata', 'paymentTerm'), ('data_livrarii', lambda d: day(d.get('deliveryDate'))), ('client_id', 'clientId.id'),
        ('client_denumire', 'clientName'), ('client_cif', 'clientCif'), ('client_reg_com', 'clientRegCom'), ('client_adresa', 'clientAddress'),
        ('client_localitate', 'clientCity'), ('client_judet', 'clientCounty'), ('client_tara', 'clientCountry'), ('client_banca', 'clientBank'),
        ('client_iban', 'clientIban'), ('client_email', 'clientEmail'), ('client_pers_contact', 'clientContact'),
        ('client_telefon', 'clientPhone'), ('cod_client', 'clientCode'), ('cod_limba', 'languageId.symbol'), ('moneda', 'currencyId.symbol'),
        ('valoare', 'totalValue'), ('valoare_tva', 'totalVat'), ('valoare_totala', 'total'), ('v_valoare', 'vTotalValue'),
        ('v_valoare_tva', 'vTotalVat'), ('v_valoare_totala', 'vTotal'), ('anulata', lambda d: yn(d.get('isAnulled'))),
        ('tva_la_incasare', lambda d: yn(d.get('tvaLaIncasare'))), ('aviz', 'aviz'), ('mentiuni', 'mentions'),
        ('delegat_id', 'delegateId.id'), ('delegat_nume', 'delegateName'), ('delegat_buletin', 'delegateIdentityCard'),
        ('delegat_auto', 'delegateAuto'), ('intocmitor_id', 'issuerId.id'), ('intocmitor_nume', 'issuerName'),
        ('intocmitor_cnp', 'issuerCnp'), ('color', 'color')]),
    ('facturi_articole', 'fa_id', 'documentsinvoiceproduct', [
        ('factura_id', 'invoiceId.id'), ('articol_id', 'productId.id'), ('cod', 'code'), ('denumire', 'name'),
        ('articol_tradus', 'translatedName'), ('um', 'measuringUnitName'), ('um_tradus', 'translatedMeasuringUnit'), ('cantitate', 'quantity'),
        ('pret', 'price'), ('pret_cu_tva', 'priceWithVat'), ('valoare', 'totalValue'), ('tva', 'totalVat'), ('tva_id', 'vatCodeId.id'),
        ('cota_tva', 'vatPercentage'), ('isdiscount', lambda d: yn(d.get('isDiscount'))), ('procent_discount', 'discountPercentage'),
        ('calc_mode', 'calcMode')]),
]


def build_sbf(c):
    """The company's backup file (.sbf): a zip of <firm>/dbfile/facturi.db built from the program's own schema and
    filled with what the server holds; each row keeps its server id as local id and is listed in tabele_ids."""
    fd, tmp = tempfile.mkstemp(suffix='.db')
    os.close(fd)
    os.unlink(tmp)
    try:
        db = sqlite3.connect(tmp)
        with open(SCHEMA, encoding='utf-8') as f:
            db.executescript(f.read())
        det = [e['data'] for e in c['entities'].get('corecompanydetails', {}).values()]
        d = det[-1] if det else {'name': c['name'], 'cif': c['cif'], 'phone': c['phone']}
        db.execute('INSERT INTO date_firma (denumire, reg_com, cif, adresa, oras, judet, telefon, fax, email, website, capital_social, '
                   'logo, stamp, background, platitor_tva, tva_la_incasare) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)',
                   [field(d, k) for k in ('name', 'regCom', 'cif', 'address', 'city', 'county', 'phone', 'fax', 'email', 'webAddress',
                                          'capital', 'logo', 'stamp', 'background')] + [yn(d.get('isVatPayer')), yn(d.get('tvaLaIncasare'))])
        for table, pk, typ, cols in EXPORT:
            rows = c['entities'].get(typ, {})
            if not rows:
                continue
            db.execute('DELETE FROM %s' % table)
            for sid, e in sorted(rows.items(), key=lambda x: int(x[0])):
                if e['deleted']:
                    continue
                vals = [(col[0], col[1](e['data']) if callable(col[1]) else field(e['data'], col[1])) for col in cols]
                vals = [(pk, int(sid))] + [v for v in vals if v[1] is not None]
                db.execute('INSERT INTO %s (%s) VALUES (%s)' % (table, ', '.join(v[0] for v in vals), ', '.join('?' * len(vals))),
                           [v[1] for v in vals])
                db.execute('INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES (?, ?, ?)',
                           (table, int(sid), int(sid)))
        db.commit()
        db.close()
        firm = safe(c['name'])
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(tmp, firm + '/dbfile/facturi.db')
            files = os.path.join(DATA, safe(c['cif']), 'files')
            for kind in FILE_KINDS:
                folder = os.path.join(files, kind)
                for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
                    z.write(os.path.join(folder, name), '%s/%s/%s' % (firm, kind, name))
        return buf.getvalue()
    finally:
        if os.path.exists(tmp):
            os.unlink(tmp)


def main():
    global DATA, SCHEMA
    if len(sys.argv) < 3:
        sys.exit('usage: cloud_server.py <port> <datadir> [schema.sql]')
    DATA = os.path.abspath(sys.argv[2])
    if len(sys.argv) > 3:
        SCHEMA = sys.argv[3]
    os.makedirs(DATA, exist_ok=True)
    srv = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('cloud stand-in on http://127.0.0.1:%d/service/api/ data %s' % (srv.server_address[1], DATA), flush=True)
    srv.serve_forever()


if __name__ == '__main__':
    main()
