package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite built each frame from part rectangles cut out of one or more sheets. The sprites vector
 * holds two entries per sheet: the even index is the primary sprite and the odd index is the
 * mirrored one. Frame arrays are shared by reference through the static caches under the animation
 * key.
 */
public final class AnimatedSprite {
	private static Hashtable spriteCache = null;	// shared sprite cache
	private static Hashtable frameCache = null;	// parsed frame data for non-PNG sprites
	private static Hashtable pngSpriteCache = null;	// sprite cache for PNG sprites
	private static Hashtable pngFrameCache = null;	// parsed frame data for PNG sprites
	private static ResourceLoader loader = null;	// system-wide resource loader reference
	/**
	 * Static, so every instance shares this value. Frames parsed later are scaled with whatever
	 * value it holds at that moment.
	 */
	public static int durationScale = 20;	// global scale applied to frame durations
	
	private String[] names = null;	// sprite asset names for each sheet
	private String name = null;		// base animation key name
	private Vector sprites;	// loaded sprite instances, two per sheet (primary, mirrored)
	private int[][][] frames = null;	// [sequence][frame][partListIdx, duration, offsetX, offsetY, width, height, flip]
	private int[][][] partLists = null;	// [partListIdx][part][rectIdx, offsetX, offsetY, flip]
	private int[][] partRects = null;	// [rectIdx][sourceX, sourceY, width, height]
	private int[] sheetHeights;	// heights of the sprite sheets, used to split parts across sheets
	public int x = 0;	// screen X position for rendering
	public int y = 0;	// screen Y position for rendering
	public byte animIndex = 0;	// current animation sequence index
	private byte pendingSequence = -1;	// queued sequence to switch to after current finishes
	public byte frameIndex = 0;	// current frame within the animation
	private byte pendingFrame = 0;	// frame to start at when transitioning to queued sequence
	private byte tick = -1;	// sub-frame timing counter
	public boolean finished = false;	// true when animation completes a cycle
	private byte queuedCount = 0;	// number of sequences queued for future play
	private boolean playing = true;	// whether the animation is actively advancing
	private byte endMode = 0;	// what to do when animation completes (0=loop, 1=pause at end, 2=stop)
	public boolean mirrored = false;	// horizontal flip state
	private boolean visible = true;	// rendering visibility flag
	private boolean cacheable = false;	// whether loaded sprites are stored in the shared caches
	public int originWidth, originHeight;	// reference dimensions for mirror positioning
	
	// Calls main constructor with PNG and cacheable both defaulting to false
	public AnimatedSprite (String animKey, String[] spriteAssets, String framesName, byte startSeq, byte endSeq,
			boolean mirror) {
		this(animKey, spriteAssets, framesName, startSeq, endSeq, mirror, false);
	}
	
	public AnimatedSprite (String animKey, String[] spriteAssets, String framesName, byte startSeq, byte endSeq,
			boolean mirror, boolean png) {
		this(animKey, spriteAssets, framesName, startSeq, endSeq, mirror, png, null, null, null);
	}
	
	public AnimatedSprite (String animKey, String[] spriteAssets, String framesName, byte startSeq, byte endSeq,
			boolean mirror, boolean png, byte[] imageData, int[][] sprites, int[][] frames) {
		this(animKey, spriteAssets, framesName, startSeq, endSeq, mirror, png, imageData, sprites, frames, false, false);
	}
	
	/**
	 * Order matters: sprites and frames must exist before play, and play must set the sequence
	 * before the origin size is read from its first frame. endSeq is passed to play as the end
	 * mode (0 loop, 1 hold last frame, 2 stop at frame 0).
	 */
	public AnimatedSprite (String animKey, String[] spriteAssets, String framesName, byte startSeq, byte endSeq,
			boolean mirror, boolean png, byte[] imageData, int[][] sprites, int[][] frames,
			boolean cacheable, boolean reuseAssets) {
		this.names = spriteAssets;
		this.name = animKey;
		this.cacheable = cacheable;
		this.sprites = new Vector();
		sheetHeights = new int [spriteAssets.length];
		
		loadSpriteList(this.names, framesName, mirror, png, imageData, sprites, frames, reuseAssets);
		loadFrames(animKey, png);
		play(startSeq, (byte) 0, endSeq);
		// The origin size is fixed here. Mirrored drawing later shifts by originWidth minus the
		// current width. For example, with an origin width of 40 and a frame width of 30, mirrored
		// parts move 10 to the right.
		originWidth = getFrameWidth();
		originHeight = getFrameHeight();
	}
	
	/**
	 * Must be called before any instance is built, because loading goes through this static
	 * reference.
	 */
	public static final void setLoader (ResourceLoader loader) {
		AnimatedSprite.loader = loader;
	}
	
	// Resolves the sprite pair for one asset name using the shared caches:
	// the primary sprite is keyed by the name, the mirrored one by "R" + name.
	// Without supplied sprite data the sprites are loaded by name; otherwise
	// they are built from the supplied data (PNG sprites use the PNG cache).
	// When cacheable, the results are stored in the caches.
	// 
	// Return [0] = primary sprite, [1] = mirrored sprite
	private AnimatedImage[] loadSprites (String key, String framesName, boolean mirror, boolean png, byte[] imageData,
			int[][] sprites, int[][] frames, boolean reuseAssets) {
		// Set up result containers and key names
		AnimatedImage primary = null;		// Normal orientation sprite
		AnimatedImage mirrored = null;	// Horizontally flipped version (prefixed key)
		String altKey = "R" + key;  // Mirror variants are stored with prefixed names
		
		if (sprites == null) {	// No supplied sprite data: load by name
			if (spriteCache.containsKey(key)) {
				primary = (AnimatedImage) spriteCache.get(key);  // Use cached version
			} else {
				primary = loader.loadSprite(key);  // Load new instance
			}
			
			if (mirror) {
				if (spriteCache.containsKey(altKey)) {
					mirrored = (AnimatedImage) spriteCache.get(altKey);  // Use previously loaded flipped source
				} else {
					mirrored = loader.loadSprite(key, 1, 1);
				}
				mirrored.setMirrored(true);
			} else {
				mirrored = primary;
			}
		} else {	// Sprites built from the supplied data
			if (png) {
				if (pngSpriteCache.containsKey(key)) {
					primary = (AnimatedImage) pngSpriteCache.get(key);  // Use previously cached decoded version
				} else {
					primary = loader.loadSprite(key, ".png", imageData, sprites, frames);
				}
			} else if (!reuseAssets) {
				if (spriteCache.containsKey(key)) {
					primary = (AnimatedImage) spriteCache.get(key);
				} else {
					primary = loader.loadSprite(key, ".png", imageData, sprites, frames);
				}
			}
			
			if (mirror && reuseAssets) {
				if (png) {
					if (pngSpriteCache.containsKey(altKey)) {
						mirrored = (AnimatedImage) pngSpriteCache.get(altKey);  // Reuse cached mirrored
					} else {
						mirrored = loader.loadSprite(key, ".png", 1, 1, imageData, sprites, frames);
						mirrored.setMirrored(true);
					}
				} else {
					if (spriteCache.containsKey(altKey)) {
						mirrored = (AnimatedImage) spriteCache.get(altKey);
					} else {
						mirrored = loader.loadSprite(key, ".png", 1, 1, imageData, sprites, frames);
						mirrored.setMirrored(true);
					}
				}
			} else {
				mirrored = primary;
			}
			
			// With reuseAssets, both slots end up holding the result of the mirror branch.
			if (reuseAssets) {
				primary = mirrored;  // When reusing assets, both entries share the second sprite
			}
		}
		
		// Only cacheable instances write to the shared caches, and unloadCached releases only for
		// these.
		if (cacheable) {	// Store resolved sprites into appropriate caches
			spriteCache.put(key, primary);
			spriteCache.put(altKey, mirrored);
			if (png) {
				pngSpriteCache.put(key, primary);
				pngSpriteCache.put(altKey, mirrored);
			}
		}
		
		return new AnimatedImage[]{primary, mirrored};
	}
	
	// Loads and initializes sprite assets. Creates cache tables if missing.
	// Iterates over names, pulls sprite pair via loadSprites and stores them
	// into 'sprites' vector; also records sheet heights for part rendering.
	private void loadSpriteList (String[] names, String framesName, boolean mirror, boolean png, byte[] imageData,
			int[][] sprites, int[][] frames, boolean reuseAssets) {
		// The caches are static and created lazily, so all instances share them.
		if (pngSpriteCache == null) {
			pngSpriteCache = new Hashtable();
		}
		if (spriteCache == null) {
			spriteCache = new Hashtable();
		}
		
		for (int i = 0; i < names.length; ++i) {
			AnimatedImage[] pair = loadSprites(names[i], framesName, mirror, png, imageData, sprites, frames, reuseAssets);
			this.sprites.addElement(pair[0]);
			this.sprites.addElement(pair[1]);
			// Every slot takes the height of element 0. paint therefore treats all sheets as bands
			// of one height, stacked in source-Y order.
			sheetHeights[i] = ((AnimatedImage) this.sprites.elementAt(0)).height;
		}
	}
	
	/**
	 * Cached frame arrays are shared, so durations are scaled only on first parse (found false).
	 * For example, a raw duration of 500 at scale 20 becomes 500*20/1000 = 10. With integer
	 * division, raw values below 50 become 0.
	 */
	private void loadFrames (String key, boolean png) {
		// Creates frame cache tables if needed. Fetches frame data either from
		// cache or by loading raw bytes and parsing. Distinguishes PNG vs
		// non-PNG source. Scales frame durations by durationScale / 1000
		// once when loading new data.
	
		int[][][][] raw;	// Temporary: [parameterIndex][sequence] = frame data
		
		if (frameCache == null) {
			frameCache = new Hashtable();
		}
		
		boolean found = false;	// Did we find it in cache?
		
		if (pngFrameCache == null) {
			pngFrameCache = new Hashtable();
		}
		
		if (!png) {
			if (!(found = frameCache.containsKey(key))) {
				raw = ResourceLoader.parseFrames(loader.loadBytes(key));
				frameCache.put(key, raw);
			} else {
				raw = (int[][][][]) frameCache.get(key);
			}
		} else {
			if (!(found = pngFrameCache.containsKey(key))) {
				raw = ResourceLoader.parseFrames(loader.loadBytes(key));
				pngFrameCache.put(key, raw);
			} else {
				raw = (int[][][][]) pngFrameCache.get(key);
			}
		}
		
		// parameterIndex = 2: frames (state frame data)
        // parameterIndex = 1: parts (sprite piece lists)
        // parameterIndex = 0: partRects (sub-sprite bounds)
		
		this.frames = raw[2];
		this.partLists = raw[1];
		this.partRects = raw[0][0];
		
		if (!found) {
			for (int i = 0; i < this.frames.length; ++i) {
				for (int j = 0; j < this.frames[i].length; ++j) {
					this.frames[i][j][1] = (this.frames[i][j][1] * durationScale) / 1000;
				}
			}
		}
	}
	
	/**
	 * Rescales the arrays in place, which also changes every instance sharing this key. Truncation
	 * compounds: a duration of 3 at scale 20 becomes 1 at scale 10, then 2 back at scale 20.
	 */
	public final void setDurationScale (int scale) {
		if (scale == durationScale) {
			return;	// No change needed
		}
		
		for (int i = 0; i < this.frames.length; ++i) {
			for (int j = 0; j < this.frames[i].length; ++j) {
				this.frames[i][j][1] = (this.frames[i][j][1] * scale) / durationScale;
			}
		}
		durationScale = scale;
	}
	
	public final boolean[] getLogFlags () {
		// One flag per byte, and a flag is true only for a byte of exactly 1.
		byte[] bytes = loader.loadBytes("spriteLog" + name);
		boolean[] flags = new boolean [bytes.length];
		
		for (int i = 0; i < bytes.length; ++i) {
			flags[i] = bytes[i] == 1;
		}
		return flags;
	}
	
	public final void update () {
		advance(1);
	}
	
	/**
	 * deltaTime must be nonzero. With a threshold t = duration/deltaTime, a frame entered after
	 * playSequence (tick -1) lasts t+2 calls, and later frames last t+1. tick is a byte, so t must
	 * stay at or below 127 for the frame to ever advance.
	 */
	public final void advance (int deltaTime) {
		if (!playing)	return;	// Animation is paused
		
		finished = false;	// Reset completion flag
		
		if (tick >= frames[animIndex][frameIndex][1] / deltaTime) {	// Time to advance to next frame
			tick = 0;	// Reset tick counter
			++frameIndex;	// Advance frame index
		} else {	// Still waiting on current frame duration
			++tick;	// Increment tick counter
		}
		
		// frameIndex is a byte, so a sequence can hold at most 127 frames.
		if (frameIndex == frames[animIndex].length) {	// End of animation reached
			finished = true;	// Mark as finished
			
			if (pendingSequence != -1) {	// Queued sequence available
				if (queuedCount > 0) {	// Clear queue count
					queuedCount = 0;
				}
				// The queued sequence starts with priority 0, so it takes over at once and keeps
				// the current end mode.
				playSequence(pendingSequence, (byte) 0, endMode, pendingFrame);
				pendingFrame = 0;	// Reset pending frame
			} else {	// No queued sequence, handle based on end mode
				switch (endMode) {
					case 0:
						frameIndex = 0;	// Loop back to start
						break;
					case 1:
						playing = false;	// Pause at last frame
						// Holds on the last valid frame instead of the past-the-end index.
						frameIndex = (byte) (frames[animIndex].length - 1);
						break;
					case 2:
						playing = false;	// Stop and reset to first frame
						frameIndex = 0;
						break;
				}
			}
		}
	}
	
	public final int getFrameCount () {
		return frames[animIndex].length;
	}
	
	public final int getSequenceCount () {
		return frames.length;
	}
	
	/**
	 * Replays advance's counting from tick -1. For example, two frames with threshold 0 give 2 + 1
	 * = 3.
	 */
	public final int totalTicks (int deltaTime) {	// Calculates total time/ticks for the animation
		int i = -1;	// Tick counter
		int j = 0;	// Frame index
		int k = 0;	// Total ticks counter
		
		while (j < frames[animIndex].length) {
			++k;	// Increment total ticks
			if (i >= frames[animIndex][j][1] / deltaTime) {
				i = 0;
				++j;	// Move to next frame
			} else {
				++i;
			}
		}
		
		return k;
	}
	
	/**
	 * Starts from the live tick and frame, clamped to the last frame. The result is 0 when index
	 * is already behind the current frame.
	 */
	public final int remainingTicks (int index, int deltaTime) {	// Calculates ticks until the given frame has finished
		int i = tick;
		int j = Math.min(frames[animIndex].length - 1, frameIndex);
		int k = 0;
		
		while (j <= index) {
			++k;	// Increment total ticks
			if (i >= frames[animIndex][j][1] / deltaTime) {
				i = 0;
				++j;	// Move to next frame
			} else {
				++i;
			}
		}
		
		return k;
	}
	
	public final void resume () {
		playing = true;	// Resume playback
	}
	
	public final void setFrame (int index) {
		frameIndex = (byte) index;	// Set frame index
		// tick starts at 0 here rather than -1, so this frame holds one call less than one entered
		// through playSequence.
		tick = 0;	// Reset tick counter
	}
	
	public final short[] getFrameIndices () {
		short[] flaggedFrames = new short [frames[animIndex].length];
		
		for (int i = 0; i < frames[animIndex].length; ++i) {
			// Part list indices, 1-based.
			flaggedFrames[i] = (short) (frames [animIndex][i][0] + 1);
		}
		return flaggedFrames;
	}
	
	public final int[] getPosition () {	// Position includes a Z coordinate
		return new int [] {x, y, 0};
	}
	
	public final int getFrameWidth () {
		return frames[animIndex][frameIndex][4];  // Return frame width
	}
	
	public final int getFrameHeight () {
		return frames[animIndex][frameIndex][5];  // Return frame height
	}
	
	public final int getFrameIndex () {
		return frames[animIndex][frameIndex][0] + 1;  // Return current frame's part list index (1-based)
	}
	
	public final void setPosition (int newX, int newY) {
		x = newX;
		y = newY;
	}
	
	public final void play (byte sequence, byte priority, byte endMode) {
		playSequence(sequence, priority, endMode, (byte) 0);
	}
	
	/**
	 * Priority 0, or a finished sequence, switches immediately. Priority 1 while playing is queued
	 * until the current sequence ends. Any other request while running is dropped. In every case,
	 * endMode is overwritten.
	 */
	public final void playSequence (byte sequence, byte priority, byte endMode, byte startFrame) {
		if (priority != 0 && !finished) {
			if (priority == 1 && playing) {
				++queuedCount;
				pendingSequence = sequence;
				pendingFrame = startFrame;
			}
		} else {
			finished = false;
			animIndex = sequence;
			tick = -1;
			frameIndex = startFrame;
			pendingSequence = -1;
			resume();
		}
		
		this.endMode = endMode;
	}
	
	public final int[] getPartRect (int partIndex) {
		// Returns an all-zero rect when the sprite is invisible, when partIndex is -1, or when
		// partIndex is past the current part list.
		if (!visible || partLists[frames[animIndex][frameIndex][0]].length <= partIndex || partIndex == -1) {
			return new int[] {0, 0, 0, 0};  // Invalid or no part
		}
		
		int drawX;    // Screen x
		int drawY;    // Screen y
		int width;    // Part width
		int height;   // Part height
		
		// Flipped parts are measured from the right edge: x + frameWidth - offsetX - partWidth.
		// With a frame width of 40, an offset of 5 and a width of 10, the part lands at x+25.
		if (mirrored || frames[animIndex][frameIndex][6] != 0) {
			// Flipped: position from right edge
			drawX = x + frames[animIndex][frameIndex][4]
					- partLists[frames[animIndex][frameIndex][0]][partIndex][1]
					- partRects[partLists[frames[animIndex][frameIndex][0]][partIndex][0]][2];
			drawY = y + partLists[frames[animIndex][frameIndex][0]][partIndex][2];
		} else {
			// Normal orientation
			drawX = x + partLists[frames[animIndex][frameIndex][0]][partIndex][1];
			drawY = y + partLists[frames[animIndex][frameIndex][0]][partIndex][2];
		}
		
		width = partRects[partLists[frames[animIndex][frameIndex][0]][partIndex][0]][2];  // Part width
		height = partRects[partLists[frames[animIndex][frameIndex][0]][partIndex][0]][3];  // Part height
		if (mirrored) {
			drawX = drawX - getFrameWidth() + originWidth;
		}
        return new int[] {drawX, drawY, width, height};
	}
	
	public final void paint (Graphics g) {
		if (!visible) {
			return;  // Not visible
		}
		
		// The frame offsets in columns 2 and 3 apply here but not in getPartRect.
		int drawX = x + frames[animIndex][frameIndex][2];
		int drawY = y + frames[animIndex][frameIndex][3];
		
		for (int part = 0; part < partLists[frames[animIndex][frameIndex][0]].length; ++part) {
			int modeOffset = 0;
			int assetIndex = partRects[partLists[frames[animIndex][frameIndex][0]][part][0]][0];
			int localY = partRects[partLists[frames[animIndex][frameIndex][0]][part][0]][1];
			int sourceWidth = partRects[partLists[frames[animIndex][frameIndex][0]][part][0]][2];
			int sourceHeight = partRects[partLists[frames[animIndex][frameIndex][0]][part][0]][3];
			boolean hasTail = false;
			int partHeight = 0;
			
			// Converts the source Y in the stacked sheets into a Y inside one sheet. Each sheet
			// skipped moves 2 slots ahead (one primary/mirrored pair). With bands of 100, a Y of
			// 230 maps to sheet 2 at Y 30. A Y of 80 with height 40 leaves a tail of 20 for the
			// next sheet.
			for (int k = 0; k < sheetHeights.length; ++k) {
				if (localY >= sheetHeights[k]) {
					localY -= sheetHeights[k];
					modeOffset += 2;  // Skip piece
					continue;
				}
				
				if (localY + sourceHeight > sheetHeights[k]) {
					hasTail = true;
					partHeight = localY + sourceHeight - sheetHeights[k];
				}
				break;
			}
			int mode = 0;
			// The mirrored slot is used when exactly one of the part flip and the frame flip is 1.
			// When both are 1 they cancel out.
			if (partLists[frames[animIndex][frameIndex][0]][part][3] + frames[animIndex][frameIndex][6] == 1) {
				mode = 1;
			}
			
			mode += modeOffset;
			// Mirroring swaps to the other sprite of the same sheet's pair.
			int spriteIndex = mirrored ? mode ^ 1 : mode;
			AnimatedImage sprite = (AnimatedImage) sprites.elementAt(spriteIndex);
			
			if (mirrored || frames[animIndex][frameIndex][6] != 0) {
				sprite.setPosition((drawX + frames[animIndex][frameIndex][4]
						- partLists[frames[animIndex][frameIndex][0]][part][1]
						- partRects[partLists[frames[animIndex][frameIndex][0]][part][0]][2])
						- getFrameWidth() + originWidth,
						drawY + partLists[frames[animIndex][frameIndex][0]][part][2]);
			} else {
				sprite.setPosition(drawX + partLists[frames[animIndex][frameIndex][0]][part][1],
						drawY + partLists[frames[animIndex][frameIndex][0]][part][2]);
			}
			
			// Draws only the rows that fit in this sheet.
			sprite.paintClipped(g, assetIndex, localY, sourceWidth, sourceHeight - partHeight);
			
			// The tail comes from the same orientation two slots on (the next sheet), read from
			// its row 0 and placed directly below the first piece.
			if (hasTail && spriteIndex + 2 < sprites.size()) {
                // Draw remaining part to next sprite variant
				AnimatedImage sprite2 = (AnimatedImage) sprites.elementAt(spriteIndex + 2);
				sprite2.setPosition(sprite.x, sprite.y + sourceHeight - partHeight);
				sprite2.paintClipped(g, assetIndex, 0, sourceWidth, partHeight);
			}
		}
	}
	
	/**
	 * Leaves the shared caches untouched. unloadCached needs names and name, so it must run before
	 * this.
	 */
	public final void clear () {
		sprites.removeAllElements();	// Clear sprites vector
		sprites = null;	// Release reference
		names = null;	// Clear names array
		name = null;	// Clear name string
		frames = null;	// Clear frame data
		partLists = null;	// Clear part lists
		partRects = null;	// Clear part rectangles
		ResourceLoader.release(sheetHeights);	// Free sheet heights array
		sheetHeights = null;	// Release reference
	}
	
	/**
	 * Removes only primary keys from the sprite cache. Frame data is dropped whether or not the
	 * instance is cacheable.
	 */
	public final void unloadCached () {	// 'Unload' sprite from caches
		if (cacheable) {
			for (int i = 0; i < names.length; ++i) {	// Unload caches
				AnimatedImage sprite;
				
				if ((sprite = (AnimatedImage) spriteCache.get(names[i])) != null) {
					sprite.release();	// Release sprite resources
				}
				spriteCache.remove(names[i]);	// Remove from cache
			}
		}
		ResourceLoader.release(frameCache.get(name));	// Free frame resource
		frameCache.remove(name);	// Remove frame data from cache
	}
	
	public static final void clearCaches () {
		if (spriteCache != null) {	// Sprite cache exists
			// Takes a fresh enumeration on each pass so no enumeration is used after the table
			// changes. The PNG caches are not touched.
			while (spriteCache.keys().hasMoreElements()) {
				((AnimatedImage) spriteCache.remove(spriteCache.keys().nextElement())).release();
			}
			spriteCache.clear();
		}
		
		if (frameCache != null) {	// Frame cache exists
			while (frameCache.keys().hasMoreElements()) {
				ResourceLoader.release(frameCache.remove(frameCache.keys().nextElement()));
			}
			frameCache.clear();
		}
	}
}
