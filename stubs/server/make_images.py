#!/usr/bin/env python3
# Writes the small PNG artwork files of the server stand-in (stubs/server/data). Run once; the
# output is committed. Needs only the standard library. The fonts in data/fonts are DejaVu
# Sans, Serif and Sans Mono cut down to printable ASCII (fontTools subset, no hinting).
import os
import struct
import zlib

SIZE = 64
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


def png(path, pixel):
	"""pixel(x, y) -> (r, g, b, a); writes a SIZE x SIZE RGBA PNG."""
	rows = b""
	for y in range(SIZE):
		rows += b"\x00" + b"".join(struct.pack("4B", *pixel(x, y)) for x in range(SIZE))

	def chunk(kind, body):
		return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)

	head = struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0)
	data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", head) + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with open(path, "wb") as out:
		out.write(data)


def rgb(hex_colour):
	return tuple(int(hex_colour[i:i + 2], 16) for i in (0, 2, 4))


SOLID = {
	"red": "E53935", "orange": "FB8C00", "yellow": "FDD835", "green": "43A047",
	"teal": "00897B", "blue": "1E88E5", "indigo": "3949AB", "purple": "8E24AA",
	"pink": "D81B60", "brown": "6D4C41", "grey": "757575", "black": "212121",
	"white": "FAFAFA", "sky": "81D4FA", "mint": "A5D6A7", "coral": "FF8A65",
}
STICKERS = {"red": "E53935", "blue": "1E88E5", "green": "43A047", "yellow": "FDD835", "purple": "8E24AA", "pink": "D81B60"}
FRAMES = {"black": "212121", "white": "FAFAFA", "gold": "C9A227", "red": "E53935", "blue": "1E88E5", "green": "43A047"}
TINTS = {"sepia": "704214", "blue": "1E88E5", "rose": "F06292", "green": "43A047", "grey": "808080", "violet": "7E57C2"}

for name, colour in SOLID.items():
	png(os.path.join(DATA, "images", name + ".png"), lambda x, y, c=rgb(colour): c + (255,))

for name, colour in STICKERS.items():
	# a filled disc on a transparent square
	def disc(x, y, c=rgb(colour)):
		dx, dy = x - SIZE / 2 + 0.5, y - SIZE / 2 + 0.5
		return c + (255,) if dx * dx + dy * dy <= (SIZE / 2 - 2) ** 2 else (0, 0, 0, 0)
	png(os.path.join(DATA, "stickers", "dot-" + name + ".png"), disc)

for name, colour in FRAMES.items():
	# an opaque 6-pixel border around a transparent middle
	def border(x, y, c=rgb(colour)):
		edge = min(x, y, SIZE - 1 - x, SIZE - 1 - y)
		return c + (255,) if edge < 6 else (0, 0, 0, 0)
	png(os.path.join(DATA, "frames", "border-" + name + ".png"), border)

for name, colour in TINTS.items():
	# a see-through wash of one colour
	png(os.path.join(DATA, "filters", "tint-" + name + ".png"), lambda x, y, c=rgb(colour): c + (96,))
