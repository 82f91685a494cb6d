#!/usr/bin/env python3
"""Stand-in for the maker's online lookup of company data by CIF (Common.fetchClientFromSbService), which
cannot be had. Python 3 stdlib only; answers from a data file of made-up companies.

Start:  python3 stubs/cif-service/cif_service.py <port> [companies.json]   (default: firme.json beside this file)
Listens on 127.0.0.1; the program reaches it through sb.properties: cif_service_url=http://127.0.0.1:<port>/datefirma
Request:  GET <url>?cif=<CIF>   (a leading "RO", spaces and case are ignored; GET <url>/<CIF> works too)
Answer:   200 JSON {"cif","denumire","reg_com","adresa","localitate","judet","telefon","platitor_tva":"y"|"n"|"",
          "provider":"2" when the VAT status is known, else "1"}; 404 JSON {"error": ...} for an unknown CIF;
          400 when no CIF is given.
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote

FIELDS = ('cif', 'denumire', 'reg_com', 'adresa', 'localitate', 'judet', 'telefon')
COMPANIES = {}


def norm(cif):
    c = (cif or '').replace(' ', '').upper()
    return c[2:] if c.startswith('RO') else c


def load(path):
    with open(path, encoding='utf-8') as f:
        return {norm(c['cif']): c for c in json.load(f)}


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        cif = parse_qs(url.query).get('cif', [''])[0]
        if not cif:
            cif = unquote(url.path.rstrip('/').rsplit('/', 1)[-1])
        cif = norm(cif)
        if not cif.isdigit():
            return self.send_json(400, {'error': 'CIF lipsa'})
        c = COMPANIES.get(cif)
        if c is None:
            return self.send_json(404, {'error': 'CIF negasit'})
        out = {k: c.get(k, '') for k in FIELDS}
        out['cif'] = cif
        out['platitor_tva'] = c.get('platitor_tva', '')
        out['provider'] = '2' if out['platitor_tva'] in ('y', 'n') else '1'
        self.send_json(200, out)

    def log_message(self, fmt, *args):
        sys.stderr.write('cif stand-in: %s\n' % (fmt % args))


if __name__ == '__main__':
    if len(sys.argv) < 2:
        sys.exit('usage: cif_service.py <port> [companies.json]')
    data = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'firme.json')
    COMPANIES = load(data)
    srv = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('cif stand-in on http://127.0.0.1:%d/datefirma (%d companies)' % (srv.server_address[1], len(COMPANIES)), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
