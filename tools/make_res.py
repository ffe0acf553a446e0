#!/usr/bin/env python3
"""Writes the placeholder art, sheets, image archive and sounds under res/ (run from the repo root).

Every picture is one plain solid shape in its own colour; buttons and labels carry a word in a
5x7 block font. Formats follow their readers: CanvasRenderer.loadSpriteSheet (sprite sheets),
ImageArchive.load (res/raw/img) and SoundPlayer (44-byte PCM WAV header).
"""
import math, os, struct, zlib

FONT = {  # 5x7 glyphs, one 5-bit row each
    'A': [14, 17, 17, 31, 17, 17, 17], 'B': [30, 17, 17, 30, 17, 17, 30], 'C': [14, 17, 16, 16, 16, 17, 14],
    'D': [30, 17, 17, 17, 17, 17, 30], 'E': [31, 16, 16, 30, 16, 16, 31], 'F': [31, 16, 16, 30, 16, 16, 16],
    'G': [14, 17, 16, 23, 17, 17, 15], 'H': [17, 17, 17, 31, 17, 17, 17], 'I': [14, 4, 4, 4, 4, 4, 14],
    'K': [17, 18, 20, 24, 20, 18, 17], 'L': [16, 16, 16, 16, 16, 16, 31], 'M': [17, 27, 21, 21, 17, 17, 17],
    'N': [17, 25, 21, 19, 17, 17, 17], 'O': [14, 17, 17, 17, 17, 17, 14], 'P': [30, 17, 17, 30, 16, 16, 16],
    'R': [30, 17, 17, 30, 20, 18, 17], 'S': [15, 16, 16, 14, 1, 1, 30], 'T': [31, 4, 4, 4, 4, 4, 4],
    'U': [17, 17, 17, 17, 17, 17, 14], 'W': [17, 17, 17, 21, 21, 21, 10], 'X': [17, 17, 10, 4, 10, 17, 17],
    'Y': [17, 17, 10, 4, 4, 4, 4], '1': [4, 12, 4, 4, 4, 4, 14], '2': [14, 17, 1, 2, 4, 8, 31], ' ': [0] * 7,
}


def png(path, w, h, pixels):
    raw = b''.join(b'\0' + bytes(pixels[y * w * 4:(y + 1) * w * 4]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def image(w, h, colour, shape='rect', word='', ink=(255, 255, 255)):
    px = bytearray(w * h * 4)
    for y in range(h):
        for x in range(w):
            inside = True
            if shape == 'ellipse':
                inside = ((x + .5 - w / 2) / (w / 2)) ** 2 + ((y + .5 - h / 2) / (h / 2)) ** 2 <= 1
            elif shape == 'card':  # the dalgona shapes: a solid block with a margin of 16 px
                inside = 16 <= x < w - 16 and 16 <= y < h - 16
            if inside:
                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes(colour) + b'\xff'
    if word:
        size = max(1, min((w - 8) // (6 * len(word)), (h - 8) // 8))
        x0, y0 = (w - size * (6 * len(word) - 1)) // 2, (h - size * 7) // 2
        for n, ch in enumerate(word):
            for row, bits in enumerate(FONT[ch]):
                for col in range(5):
                    if bits >> (4 - col) & 1:
                        for dy in range(size):
                            for dx in range(size):
                                x, y = x0 + (n * 6 + col) * size + dx, y0 + row * size + dy
                                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes(ink) + b'\xff'
    return w, h, px


def wav(path, freq, ms):
    n = 22050 * ms // 1000
    data = b''.join(struct.pack('<h', int(6000 * math.sin(2 * math.pi * freq * i / 22050))) for i in range(n))
    with open(path, 'wb') as f:
        f.write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 22050, 44100, 2, 16)
                + b'data' + struct.pack('<I', len(data)) + data)


def sheet(path, tag, tiles, items, pairs):
    """tiles: (srcX, srcY, w, h); items: (originX, originY, frameTicks, parts of (dx, dy, region, alphaFlag, alpha))."""
    frames = 20 if tag == 'JSR3' else 8
    out = tag.encode() + struct.pack('<h', len(tiles)) + b''.join(struct.pack('<4h', *t) for t in tiles)
    out += struct.pack('<h', len(items))
    for ox, oy, ticks, parts in items:
        out += struct.pack('<7h', ox, oy, 0, 0, 0, ticks, len(parts))
        out += b''.join(struct.pack('<5h', *p) for p in parts + [(0, 0, 0, 0, 0)] * (frames - len(parts)))
    out += struct.pack('<h', len(pairs)) + b''.join(struct.pack('<2h', a, b) + name.encode().ljust(16, b'\0') for a, b, name in pairs)
    with open(path, 'wb') as f:
        f.write(out)


def main():
    d, r = 'res/drawable', 'res/raw'
    os.makedirs(d, exist_ok=True)
    os.makedirs(r, exist_ok=True)
    art = {  # name: (w, h, colour, shape, word)
        'logo': (300, 120, (40, 60, 160), 'rect', 'LOGO'), 'titlebg': (480, 800, (250, 200, 220), 'rect', ''),
        'titlename': (400, 120, (200, 40, 120), 'rect', 'TITLE'), 'ci': (240, 60, (60, 60, 60), 'rect', 'INFO'),
        'presstouch': (300, 50, (230, 120, 0), 'rect', 'PRESS TOUCH'), 'infobg': (480, 800, (30, 40, 90), 'rect', ''),
        'select': (400, 80, (90, 60, 160), 'rect', 'SELECT'), 'select_0': (240, 400, (60, 130, 220), 'rect', 'SET 1'),
        'select_1': (240, 400, (220, 90, 160), 'rect', 'SET 2'),
        'b_left': (260, 90, (40, 150, 60), 'rect', 'START'), 'b_left_n': (260, 90, (120, 230, 140), 'rect', 'START'),
        'b_mid': (260, 90, (40, 110, 160), 'rect', 'OPTION'), 'b_mid_n': (260, 90, (120, 190, 240), 'rect', 'OPTION'),
        'b_right': (260, 90, (170, 40, 40), 'rect', 'EXIT'), 'b_right_n': (260, 90, (240, 130, 130), 'rect', 'EXIT'),
        'sound_on': (64, 64, (30, 140, 30), 'ellipse', 'ON'), 'sound_off': (64, 64, (120, 120, 120), 'ellipse', 'OFF'),
        'high': (64, 64, (30, 90, 200), 'rect', 'HIGH'), 'low': (64, 64, (110, 110, 150), 'rect', 'LOW'),
        'title_menu00': (180, 70, (60, 60, 180), 'rect', 'NEXT'), 'title_menu01': (180, 70, (140, 140, 250), 'rect', 'NEXT'),
        'title_menu10': (180, 70, (60, 140, 60), 'rect', 'BACK'), 'title_menu11': (180, 70, (150, 230, 150), 'rect', 'BACK'),
        'title_menu20': (120, 60, (150, 60, 20), 'rect', 'PAUSE'), 'title_menu21': (120, 60, (240, 160, 110), 'rect', 'PAUSE'),
        'menu_21': (110, 40, (230, 60, 60), 'rect', 'NEW'), 'popup': (440, 300, (250, 240, 200), 'rect', ''),
        'popup2': (440, 300, (220, 240, 250), 'rect', ''), 'ui_popup_mid': (440, 320, (255, 250, 230), 'rect', ''),
        'mainbg': (480, 800, (255, 236, 200), 'rect', ''), 'clear': (430, 120, (20, 160, 40), 'rect', 'CLEAR'),
        'end': (430, 120, (180, 30, 30), 'rect', 'END'), 'stage': (380, 90, (90, 40, 140), 'rect', 'STAGE'),
        'target': (40, 40, (255, 0, 0), 'ellipse', ''),
    }
    for card in range(20):  # s00_00..s00_10 and s01_00..s01_08: the dalgona shapes, also the cards' images
        name = 's00_%02d' % card if card < 11 else 's01_%02d' % (card - 11)
        art[name] = (320, 360, (120 + card * 6, 70 + card * 5, 20 + card * 9), 'card', '')
    for name, (w, h, colour, shape, word) in art.items():
        png('%s/%s.png' % (d, name), *image(w, h, colour, shape, word))

    # The two title pictures: a grid of parts cut from sss0<set>.png, each drawn where it was cut.
    archive = []
    for g, (cols, rows) in enumerate([(2, 7), (2, 6)]):
        w, h = 480 // cols, 800 // rows
        px = bytearray(480 * 800 * 4)
        for y in range(800):
            for x in range(480):
                part = min(y // h, rows - 1) * cols + x // w
                px[(y * 480 + x) * 4:(y * 480 + x) * 4 + 4] = bytes(((part * 53 + g * 90) % 256, (part * 97) % 256, 200 - part * 12, 255))
        tmp = '%s/sss0%d.tmp' % (r, g)
        png(tmp, 480, 800, px)
        with open(tmp, 'rb') as f:
            archive.append(('sss0%d.png' % g, f.read()))
        os.remove(tmp)
        tiles = [(c * w, rw * h, w, h) for rw in range(rows) for c in range(cols)]
        parts = [(t[0], t[1], i, 0, 0) for i, t in enumerate(tiles)]
        sheet('%s/sss0%d.bin' % (r, g), 'JSR3', tiles, [(240, 800, 1, parts)], [(0, 0, 'title')])
    sheet('%s/target.bin' % r, 'JSR2', [(0, 0, 40, 40)], [(20, 20, 1, [(0, 0, 0, 0, 0)])], [(0, 0, 'cursor')])

    offset = 8 + 48 * len(archive)
    index, blob = b'', b''
    for name, data in archive:
        index += name.encode().ljust(40, b'\0') + struct.pack('<ii', offset + len(blob), len(data))
        blob += data
    with open('%s/img.bin' % r, 'wb') as f:
        f.write(b'IMG1' + struct.pack('<i', len(archive)) + index + blob)

    for name, freq, ms in [('title', 440, 400), ('bgm', 330, 400), ('select', 880, 80), ('gameclear', 660, 300), ('gameover', 220, 300)]:
        wav('%s/%s.wav' % (r, name), freq, ms)


if __name__ == '__main__':
    main()
