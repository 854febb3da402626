import zlib, struct, sys
def png(path, w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
cols = {'jh': (52,101,164), 'kz': (164,0,0), 'ys': (245,121,0), 'zh': (117,80,123), 'sq': (196,160,0)}
for k, c in cols.items():
    png('src/main/assets/role/pc/l_%s.png' % k, 24, 24, c)
    png('src/main/assets/role/pc/m_%s.png' % k, 24, 24, c)
png('src/main/res/drawable/l_gjs.png', 48, 12, (32,74,135))
png('src/main/res/drawable/l_mfs.png', 48, 12, (206,92,0))
png('src/main/res/drawable/l_szz.png', 48, 12, (143,89,2))
png('src/main/res/drawable/lucky_badge.png', 12, 12, (239,41,41))
