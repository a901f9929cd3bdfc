/*
 * Scrolls a strip of panels from right to left across a 1024 by 320 window. The panels are a
 * sequence of 21 pre-drawn score images, randomly generated panels of coloured shapes, or both.
 * keyPressed picks the mode, places the first BufferArea just past the right edge and starts the
 * draw loop. Each frame, draw moves every buffer left by scrollRate, drops the leftmost once it
 * has fully left the screen, and appends a new buffer at the end of the last one when the strip no
 * longer reaches past the edge. Each BufferArea renders its panel once through addShapes, which
 * takes Shape objects from getMainShape, getUpperShape and getLowerShape; the shapes draw in
 * colours from getDotColor or getCombColor and read shared fields such as showRects and bgColor
 * from the applet. Once more than maxGeneratedBuffers generated panels have been appended, draw
 * fades the strip and speeds up the scroll a little every frame.
 */
import java.awt.Color;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

@SuppressWarnings("all")

public class Artikulation_Player extends PApplet {
	/**
	 * BufferArea objects in screen order, leftmost first; draw removes from index 0 and appends at
	 * the end, so each new buffer starts where the previous last one ends.
	 */
	ArrayList buffers;
	/**
	 * Pixels every buffer moves left per frame; rises by .001 per frame once the fade starts.
	 */
	float scrollRate;
	float tilterCounter;
	/**
	 * The 21 score images art-0.png to art-20.png, in playing order.
	 */
	PImage[] artikulationCropped;
	/**
	 * Per-image factor height / image height, filled in just before an image is queued, so its
	 * buffer width keeps the image's aspect ratio at full window height.
	 */
	float[] artikulationImageScalers;
	/**
	 * Index of the next score image to queue; reaching 21 ends the score part.
	 */
	int artikulationScoreCounter;
	/**
	 * Overlay blended at alpha 75 over every generated panel.
	 */
	PImage textureImage;
	PFont titleFont;
	/**
	 * False until the first key press; while it is false, draw shows only the title screen.
	 */
	boolean isPlaying;
	boolean playScore;
	boolean playGenerative;
	/**
	 * Panel background, also used to punch the holes in hollow dots so they match the background.
	 */
	int bgColor;

	//debugging draw give background box to shapes
	boolean showRects;
	/**
	 * Debug switch: fills each generated panel with a random colour instead of bgColor.
	 */
	boolean showRandBufferBackground;

	/**
	 * Lower bound of a generated buffer's width, and the width of the first buffer in
	 * generative-only mode.
	 */
	int minimumBufferWidth;
	/**
	 * Ten palette colours; dotColors and combColors copy entries from it, and the title screen
	 * shows it as swatches.
	 */
	int allColors[];
	int dotColors[];
	int combColors[];
	/**
	 * Indices into dotColors, refilled by getDotColor; only the first dotColors.length of the 20
	 * slots are written.
	 */
	int dotColorRandom[];
	int combColorRandom[];
	/**
	 * Slot of dotColorRandom that getDotColor reads; the table is rerolled whenever this is 0.
	 */
	int dotColorCycler;
	int combColorCycler;
	int lastDotColorIndex;
	int lastCombColorIndex;
	/**
	 * Count of generative buffers appended by draw; score buffers and the first buffer made by
	 * keyPressed are not counted.
	 */
	int buffersGenerated;
	int maxGeneratedBuffers;
	/**
	 * Alpha applied to the strip and the guide line during the fade, starting at 128 and floored
	 * at 1.
	 */
	float tiltTint;

	/**
	 * Contract shared by the drawable motifs: updateDraw draws one motif into buffer inside the
	 * box at (originX, originY) with the given width and height. The min and max getters give the
	 * size range addShapes samples that box from, as random(max - min) + min, so each size lies in
	 * [min, max).
	 */
	public interface Shape {
		void updateDraw(int originX, int originY, int width, int height, PGraphics buffer);

		int minXSize();

		int minYSize();

		int maxXSize();

		int maxYSize();

		/**
		 * Each factory method below calls this right after construction; shapes without field
		 * initialisers would otherwise report zero sizes.
		 */
		void setSizes(int minX, int minY, int maxX, int maxY);
	}

	/**
	 * Picks the main-row shape from one draw of random(1): DotCurvedTail below .15,
	 * DotStraightTail below .3, BlocksTailGroup below .4, Comb below .5, and DotsConnected for the
	 * remaining half. The sizes set here are the box ranges addShapes samples from.
	 */
	public Shape getMainShape() {
		Shape s;
		float r = random(1);
		if (r >= 0 && r < .15) {
			s = new DotCurvedTail();
			s.setSizes(40,35,90,60);
		}
		else if (r >= .15F && r < .3) {
			s = new DotStraightTail();
			s.setSizes(40,20,190,32);
		}
		else if (r >= .30F   && r < .4) {
			s = new BlocksTailGroup();
			// Height bound scales with the window: at 320 pixels the group is 100 to 239 tall. Its
			// max width of 500 is the only one above 400, which is how addShapes recognises it and
			// clamps its width to the room left.
			s.setSizes(200, 100, 500, (int)(height * .75F));
		}		
		else if (r >= .4F && r < .5) {
			s = new Comb();
			s.setSizes(20, 40, 40, 50);
		}
		else {
			s = new DotsConnected();
			s.setSizes(35, 60, 110, 110);
		}
		return (s);
	}
	
	/**
	 * The lower shape is always Wedges, placed beneath a main shape.
	 */
	public Shape getLowerShape() {
		Shape s = new Wedges();
		s.setSizes(18, 40, 55, 70);
		return(s);
	}
	
	/**
	 * Chooses the shape stacked above the main row: Blocks up to .4, Block up to .5, Dot up to .6,
	 * Comb otherwise. The tests use <=, so a value exactly on a boundary takes the earlier branch.
	 */
	public Shape getUpperShape() {
		float r = random(1);
		Shape s;
		if (r >= 0 && r <= .4F) {
			s = new Blocks();
			s.setSizes(20, 35, 60, 90);
		}
		else if (r >= .4F && r <= .5F) {
			s = new Block();
			// Near-fixed range, so every Block square is 19 or 20 pixels.
			s.setSizes(19, 19, 21, 21);
		}
		else if (r >= .5F && r <= .6F) {
			s = new Dot();
			s.setSizes(15,  15, 35, 35);
		}
    	else {
    		s = new Comb();
    		s.setSizes(15, 25, 45, 70);
    	}
		return(s);
	}

	/**
	 * Returns a palette colour for dot-type shapes. When dotColorCycler is 0 it first fills the
	 * first dotColors.length slots of dotColorRandom with random indices, repeats allowed. It then
	 * returns the colour at the slot dotColorCycler points to.
	 */
	public int getDotColor() {
		if (dotColorCycler == 0) {
			for (int i = 0; i < dotColors.length; i++) {
				lastDotColorIndex = (int)random(dotColors.length);
				dotColorRandom[i] = lastDotColorIndex;
			}
		}
		return(dotColors[dotColorRandom[dotColorCycler]]);
	}

	/**
	 * Same scheme as getDotColor, but over combColors and combColorRandom.
	 */
	public int getCombColor() {
		if (combColorCycler == 0) {
			for (int i = 0; i < combColors.length; i++) {
				lastCombColorIndex = (int)random(combColors.length);
				combColorRandom[i] = lastCombColorIndex;
			}
		}	
		return(combColors[combColorRandom[combColorCycler]]);
	}
	
	/**
	 * Runs once before the first frame: loads the images and font, builds the palettes and starts
	 * paused.
	 */
	public void setup() {
		
		background(255);
		noCursor();

		// Colours the window area around the sketch black, which is visible in present mode.
		frame.setBackground(new Color(0,0,0));

		bgColor = color(255,255,255);
		showRects = false;
		showRandBufferBackground = false;
		scrollRate = 1.4F;
		minimumBufferWidth = 100;
		maxGeneratedBuffers = 50;
		// Must be loaded before any BufferArea is built, because update draws this texture over
		// each panel.
		textureImage = loadImage("texture.png");

		// 20 slots, more than either palette needs (6 and 5 entries).
		dotColorRandom = new int[20];
		combColorRandom = new int[20];
		lastDotColorIndex = 0;
		lastCombColorIndex = 0;
		buffersGenerated = 0;
		tiltTint = 128;
		
		// Palette used everywhere; the dot and comb palettes below copy entries by index, and
		// index 9 (black) appears in both.
		allColors = new int[10];
		allColors[0] = color(121,74,57);
		allColors[1] = color(219,0,0);
		allColors[2] = color(212,95,0);
		allColors[3] = color(185,145,112);
		allColors[4] = color(234,212,66);
		allColors[5] = color(148,173,83);
		allColors[6] = color(91,130,87);
		allColors[7] = color(92,99,150);
		allColors[8] = color(186,104,145);
		allColors[9] = color(0,0,0);

		dotColors = new int[6];
		dotColors[0] = allColors[1];
		dotColors[1] = allColors[2];
		dotColors[2] = allColors[4];
		dotColors[3] = allColors[7];
		dotColors[4] = allColors[8];
		dotColors[5] = allColors[9];		

		combColors = new int[5];
		combColors[0] = allColors[0];
		combColors[1] = allColors[3];
		combColors[2] = allColors[5];
		combColors[3] = allColors[6];
		combColors[4] = allColors[9];
		
		buffers = new ArrayList();

		artikulationCropped = new PImage[21];
		artikulationImageScalers = new float[21];
		// Expects files art-0.png through art-20.png; the count 21 is repeated in the bounds check
		// in draw.
		for (int i = 0; i < 21; i++) {
			artikulationCropped[i] = loadImage("art-" + i + ".png");
		}
    	artikulationScoreCounter = 0;

		titleFont = createFont("Menlo", 32);
		textFont(titleFont, 32);					
		
		// Stops the loop after the first frame, so the title screen is drawn once; keyPressed
		// calls loop() to start playback.
		noLoop();
		
		//bools
		isPlaying = false;
		playScore = false;
		playGenerative = false;
		tilterCounter = 0.0F;

	}

	/**
	 * Runs every frame while looping, in a fixed order. The fade tint is set first so it covers
	 * the buffer images. Buffers are then drawn and moved, the list is trimmed and extended, and
	 * the title screen or guide line is drawn last, on top.
	 */
	public void draw() {
		
		background(255);
		println(frameRate);
		
		//DECAY & HALT ANIMATION PARAMETERS
		if (buffersGenerated > maxGeneratedBuffers) {	
			tiltTint = tiltTint - .03F;
			scrollRate += .001F;
			tiltTint = max(1,tiltTint);
			tint(255,tiltTint);
		}	

		//DRAW BUFERS
		for (int i = 0; i < buffers.size(); i++) {
			BufferArea buf = (BufferArea)buffers.get(i);
			// Skips buffers whose left edge is at or past the window's right edge; each image is
			// stretched to its buffer width and the full height.
			if (buf.scrollPosition < width) {
				image(buf.displayImage, buf.scrollPosition, 0, buf.bufferWidth, height);
			}
			// Every buffer moves by the same amount, so the panels stay edge to edge.
			buf.scrollPosition -= scrollRate;
		}

		//GENERATE ADDITIONAL BUFFERS
		if (buffers.size() > 0) {
			BufferArea firstBuf = (BufferArea)buffers.get(0);
			// Removes the leftmost buffer once its right edge has passed x = 0; at most one is
			// removed per frame.
			if (firstBuf.scrollPosition + firstBuf.bufferWidth < 0) {
				buffers.remove(0);	
			}
		
			if (buffers.size() > 0) {
				firstBuf = (BufferArea)buffers.get(0);
				// Starting from the first buffer's left edge and adding every width gives the
				// right edge of the strip, because the buffers are contiguous.
				float totalWidth = firstBuf.scrollPosition;
				for (int i = 0; i < buffers.size(); i++) {
					BufferArea buf = (BufferArea)buffers.get(i);
					totalWidth += buf.bufferWidth;
				}
	
				// Appends when the strip's right edge comes within three frames of travel of the
				// window edge. At scrollRate 1.4 on a 1024-wide window that means below 1028.2, so
				// the new panel is in place before a gap can show.
				if (totalWidth < width + (3 * scrollRate)){
					BufferArea previousBuffer = (BufferArea)buffers.get(buffers.size() - 1);
					// Score images come first while any remain and score play is on. Generative
					// panels follow only after that, or when score play is off. With score only,
					// nothing is appended after the 21st image and the strip runs out.
					if (artikulationScoreCounter < 21 && (playScore)) {
		    			// Example: an image 640 pixels tall on a 320-pixel window gives 0.5, so a
		    			// 2000-pixel-wide image becomes a 1000-pixel buffer.
		    			artikulationImageScalers[artikulationScoreCounter] = (float)height / artikulationCropped[artikulationScoreCounter].height;
		    			println(artikulationImageScalers[artikulationScoreCounter]);
		    			buffers.add(new BufferArea(abs((int)(artikulationCropped[artikulationScoreCounter].width * artikulationImageScalers[artikulationScoreCounter])), height, previousBuffer.scrollPosition + previousBuffer.bufferWidth));
		    			BufferArea buf = (BufferArea)buffers.get(buffers.size() - 1);
		    			// Replaces the panel the constructor already drew with the score image, so
		    			// only the image is shown.
		    			buf.displayImage = artikulationCropped[artikulationScoreCounter];
		    			artikulationScoreCounter++;
					}
					else if (playGenerative) {
						// Width is random(min(500, width)) + 100, so on this window between 100
						// and 599 pixels.
						buffers.add(new BufferArea((int)random(min(500, width)) + minimumBufferWidth, height, previousBuffer.scrollPosition + previousBuffer.bufferWidth));
						buffersGenerated++;			
					}
				}					
			}				
		}

		// Title screen, shown until a key is pressed.
		if (!isPlaying) {
			fill(0);
			textAlign(CENTER);
			textFont(titleFont, 32);					
			text("Artikulation", (width/2), height/2.5F);

			fill(0, 48);
			textFont(titleFont, 10);					
			text("Gyorgy Ligeti 1958, Rainer Wehinger 1970, Robin Vale 2012", (width/2), height - 20);

			fill(0);
			textAlign(CENTER);
	
			textFont(titleFont, 10);					
	
			text("Spacebar: play all", (width/2), height/2.0F + 60);
			text("S: play score only", (width/2), height/2.0F + 75);
			text("G: play generative only", (width/2), height/2.0F + 90);

			PImage textureSmall = loadImage("texture-small.png");
		    noStroke();
		    float cx = width/2.0F;
		    float ss = 20;
		    float off = 11;
		    for (int i = 0; i < allColors.length; i++) {	    	
		    	fill(allColors[i]);      // Change the color
		        
		        // Centres the row of swatches. With size 20 and gap 11, the ten swatches span 31 *
		        // 10 - 11 = 299 pixels, so the first starts at 512 - 149.5 = 362.5.
		        float ox = cx + (ss+off)*i - ( (ss+off)*allColors.length - off ) / 2;
		        float oy = height/2.0F;
		        
		        rect(ox, oy, ss,ss );
		        // Texture is drawn at alpha 75 over each swatch, then the tint is reset so later
		        // images are not faded.
		        tint(255, 75 );
		        image(textureSmall, ox, oy,ss,ss );
		        tint(255);
		    }

			// Returns before the guide line is drawn, so the title screen has none.
			return; 
		}

		// Vertical guide at the window centre: faint black until the fade starts, then white at
		// the fading tiltTint alpha.
		if (buffersGenerated <= 0) {
			strokeWeight(1.0F);
			stroke(0, 30);
			line(width/2, 0, width/2, height);
		}
		else if (buffersGenerated > 0 && buffersGenerated <= maxGeneratedBuffers) {
			strokeWeight(1.0F);
			stroke(0, 30);
			line(width/2, 0, width/2, height);	
		}
		else {
			strokeWeight(1.0F);
			stroke(255,tiltTint);
			line(width/2, 0, width/2, height);	
			
		}

	}

	/**
	 * Any key restarts playback: the strip is emptied and the score restarts from image 0. Space
	 * plays the score and then generative panels, S plays only the score, and G plays only
	 * generative panels. Each of these seeds one buffer at x = width, just off the right edge,
	 * which draw then keeps extending. buffersGenerated, tiltTint and scrollRate are not reset
	 * here. For any other key, the list stays empty and the play flags keep their previous values.
	 */
	public void keyPressed() {
		buffers.clear();
		artikulationScoreCounter = 0;
		println("keyCode " + keyCode);
		switch (keyCode) {
			case 32: { //all
				playScore = true;
				playGenerative = true;
				// Seeds the strip with score image 0 the same way draw queues later images, then
				// advances the counter to 1.
				artikulationImageScalers[artikulationScoreCounter] = (float)height / artikulationCropped[artikulationScoreCounter].height;
    			println(artikulationImageScalers[artikulationScoreCounter]);
    			buffers.add(new BufferArea(abs((int)(artikulationCropped[artikulationScoreCounter].width * artikulationImageScalers[artikulationScoreCounter])), height, width));
    			BufferArea buf = (BufferArea)buffers.get(buffers.size() - 1);
    			buf.displayImage = artikulationCropped[artikulationScoreCounter];
    			artikulationScoreCounter++;														
				isPlaying = true;							
				loop();
				break;
			}
			case 83: { //s score
				playScore = true;
				playGenerative = false;
				artikulationImageScalers[artikulationScoreCounter] = (float)height / artikulationCropped[artikulationScoreCounter].height;
    			println(artikulationImageScalers[artikulationScoreCounter]);
    			buffers.add(new BufferArea(abs((int)(artikulationCropped[artikulationScoreCounter].width * artikulationImageScalers[artikulationScoreCounter])), height, width));
    			BufferArea buf = (BufferArea)buffers.get(buffers.size() - 1);
    			buf.displayImage = artikulationCropped[artikulationScoreCounter];
    			artikulationScoreCounter++;														
				isPlaying = true;							
				loop();
				break;
			}
			case 71: { //g generative
				playGenerative = true;
				playScore = false;
				// Generative mode starts from a panel of minimum width.
				buffers.add(new BufferArea(minimumBufferWidth, height, width));
				isPlaying = true;							
				loop();
				break;
			}			
			default: {
				break;
			}
		}
		// Runs for every key, including keys not handled by the switch.
		isPlaying = true;							
		loop();
	}

	class CGRect {
		float originX;
		float originY;
		float sizeWidth;
		float sizeHeight;
		CGRect(float _x, float _y, float _w, float _h) {
			originX = _x;
			originY = _y;
			sizeWidth = _w;
			sizeHeight = _h;
		}
	}

	/**
	 * One panel of the strip: an offscreen graphics of fixed size, the image shown for it, and its
	 * current left edge on screen. The constructor renders a generative panel immediately, even
	 * when draw then swaps in a score image.
	 */
	class BufferArea {

		PGraphics buffer;
		PImage displayImage;
		float scrollPosition;
		/**
		 * Width in pixels; draw uses it both to size the image on screen and to compute the
		 * strip's right edge.
		 */
		int bufferWidth;
		int bufferHeight; 
		boolean displayScore;
		Shape sh;

		BufferArea(int w, int h, float s) {
			bufferWidth = w;
			bufferHeight = h;
			// Offscreen buffer uses the JAVA2D renderer, separate from the P2D main window.
			buffer = createGraphics(bufferWidth, bufferHeight, JAVA2D);
			// Left edge in window coordinates, lowered by scrollRate every frame.
			scrollPosition = s;
			displayScore = false;
			update();
			
		}

		/**
		 * Draws a fresh panel in this order: background, an optional blob, a row of shapes from
		 * addShapes, then the texture overlay. It stores a snapshot of the result in displayImage.
		 */
		public void update() {
			if (!displayScore) {
				buffer.beginDraw();

				if (showRandBufferBackground) {	
					buffer.background((int)random(255),(int)random(255),(int)random(255));
				}
				else {
					buffer.background(bgColor);
				}

				buffer.smooth();
				
				int objectsAdded = 0;
				//pick a starting height
				int startingY = (int)random(bufferHeight);
				// Clamps the starting row to [30, bufferHeight - 30], which is 30 to 290 on a
				// 320-pixel panel.
				startingY = max(startingY,30);
				startingY = min(startingY,bufferHeight-30);

				// Half the time, and only on panels wider than 160, a soft background blob is
				// drawn first so the shapes sit on top of it.
				if (random(1) < .5 && bufferWidth > 160) {					
					addReverbBlob(5,startingY);					
				}

				objectsAdded = addShapes(0, startingY);
				// If not even the first shape fitted, the background is cleared again, erasing any
				// blob and leaving the panel empty.
				if (objectsAdded == 0) {
					buffer.background(bgColor);
				}
			
				buffer.tint(255,75);
				buffer.image(textureImage,0,0);
				buffer.tint(255);

				buffer.endDraw();
				// Snapshot is taken after endDraw, so it holds the finished pixels.
				displayImage = buffer.get();
			}
		}
	
		/**
		 * Draws a light closed blob whose four corners are placed at random, each inset by a
		 * margin md of 10% of the width. Example: a 300-pixel panel gives md = 30, so the left
		 * corners land at x 30 to 80 and the right ones at 220 to 270.
		 */
		public void addReverbBlob (int startingX, int startingY) {
			if (bufferWidth > 120) {
				buffer.noStroke();
				buffer.fill(236,227,221);  
			
				float md = bufferWidth * 0.1F;
				PVector ul = new PVector(random(50) + md, random((bufferHeight-md)/2) + md);
				PVector ur = new PVector(bufferWidth - (random(50) + md), random((bufferHeight-md)/2) + md);
				PVector ll = new PVector(random(50) + md, bufferHeight - (random((bufferHeight-md)/2) + md));
				PVector lr = new PVector(bufferWidth - (random(50) + md), bufferHeight - (random((bufferHeight-md)/2) + md));
				
				// Keeps each pair of corners at least 60 pixels apart so the blob keeps some width
				// and height; only the right or lower corner of the pair is moved.
				if (ul.x > ur.x - 60.0F) {
					ur.x = ul.x + 60.0F;				
				}
	
				
				if (ll.x > lr.x - 60.0F) {
					lr.x = ll.x + 60.0F;				
				}
					
				
				if (ur.y > lr.y - 60.0F) {
					lr.y = ur.y + 60.0F;				
				}
					
				
				if (ul.y > ll.y - 60.0F) {
					ll.y = ul.y + 60.0F;	
				}
	
				
				// The vertex list repeats the first three corners. The first and last points only
				// steer the spline, so the drawn curve passes through ul, ll, lr, ur and back to
				// ul, closing smoothly.
				buffer.beginShape();
				buffer.curveVertex(ur.x, ur.y);
				buffer.curveVertex(ul.x, ul.y);
				buffer.curveVertex(ll.x, ll.y);
				buffer.curveVertex(lr.x, lr.y);
				buffer.curveVertex(ur.x, ur.y);
				buffer.curveVertex(ul.x, ul.y);
				buffer.curveVertex(ll.x, ll.y);
				buffer.endShape();			
			}
		}

		/**
		 * Fills the panel with one row of main shapes, left to right, each starting where the
		 * previous one ended. Each shape after the first may get Wedges below it and a stack of
		 * upper shapes above it. Returns the number of main shapes drawn. The lower and upper
		 * shape kinds are picked once and reused for the whole row.
		 */
		public int addShapes(int startingX, int startingY) {

			Shape sh = getMainShape();
			Shape lowerShape = getLowerShape();
			Shape upperShape = getUpperShape();

			int objectsAdded = 0;

			int xo = startingX;
			int yo = startingY;
			int w = (int)random(sh.maxXSize() - sh.minXSize()) + sh.minXSize();
			int h = (int)random(sh.maxYSize() - sh.minYSize()) + sh.minYSize();

			// Only BlocksTailGroup has a max width above 400; its width is cut to the room left in
			// the panel.
			if (sh.maxXSize() > 400) {
				w = min(bufferWidth - xo, w);
			}

			// Returns 0 when the first shape does not fit; update then clears the panel.
			if ( (xo + w) > bufferWidth ) {
				return 0;
			}
			// Moves the shape up so its bottom ends one pixel inside the panel, which takes a
			// single pass. Example: yo 290 with h 60 overshoots 320 by 30, so yo becomes 259.
			while ( (yo + h) > bufferHeight) {
				yo = yo - ((yo + h) - bufferHeight) - 1;
			}
			
			buffer.stroke(255,0,0);
			buffer.fill(120,54,0);		
			
			sh.updateDraw(xo, yo, w, h, buffer);
			objectsAdded++;
			// keep placing shapes left to right until one no longer fits
			while (true) {
				sh = getMainShape();
				xo = xo + w;
				// Vertical jitter of random(bufferHeight/4) - bufferHeight/8, which is -40 to +39
				// pixels on a 320-pixel panel, makes the row wander up and down.
				yo = yo + (int)random(bufferHeight/4) - bufferHeight/8;
				w = (int)random(sh.maxXSize() - sh.minXSize()) + sh.minXSize();
				h = (int)random(sh.maxYSize() - sh.minYSize()) + sh.minYSize();

				if (sh.maxXSize() > 400) {
					w = min(bufferWidth - xo, w);
					// A clamped group narrower than 50 pixels ends the row instead of being drawn
					// as a sliver.
					if (w < 50) {
						return (objectsAdded);
					}
				}
			
				if ((xo + w) > bufferWidth) {
					return (objectsAdded);
				}	
				// Steps the shape back inside the panel by whole shape heights; the second loop
				// undoes an overshoot above the top.
				while ((yo + h) > bufferHeight) {
					yo = yo - h;
				}
				while (yo < 0) {
					yo = yo + h;
				}
				
				sh.updateDraw(xo, yo, w, h, buffer);

				//add lower shapes
				float coinFlip = random(1);
				// About two times in three, adds one lower shape just below the main shape, at a
				// random x within its width. It is skipped if it would cross the bottom or right
				// edge.
				if (coinFlip > .33F) {
					fill(255,255,0);
					int yyo = yo + h + (int)random(lowerShape.minYSize());
					int xxo = xo + (int)random(w - lowerShape.minXSize());
					int ww = (int)random(lowerShape.maxXSize() - lowerShape.minXSize()) + lowerShape.minXSize();
					int hh = (int)random(lowerShape.maxYSize() - lowerShape.minYSize()) + lowerShape.minYSize();
					if ((yyo + hh) < bufferHeight && (xxo + ww) < bufferWidth) {
						lowerShape.updateDraw(xxo, yyo, ww, hh, buffer);
					}
				}
				
				coinFlip = random(1);
				// Also about two times in three, stacks two upper shapes above the main shape. The
				// second sits above the first by the first's height (prevHH) plus a random gap.
				// Each is skipped if it would reach above the top or past the right edge, but
				// prevHH still advances.
				if (coinFlip > .33F) {
					fill(255,255,0);
					int prevHH = 0;
					for (int i = 0; i < 2; i++) {
						int ww = (int)random(upperShape.maxXSize() - upperShape.minXSize()) + upperShape.minXSize();
						int hh = (int)random(upperShape.maxYSize() - upperShape.minYSize()) + upperShape.minYSize();
						int yyo = yo - (hh + prevHH) - (int)random(upperShape.minYSize());
						int xxo = xo + (int)random(w - upperShape.minXSize());
						if ((yyo > 0) && ((xxo + ww) < bufferWidth)) {
							upperShape.updateDraw(xxo, yyo, ww, hh, buffer);
						}
						prevHH = hh;
					}
				}
				// Counted once the main shape is drawn, whether or not extras were added.
				objectsAdded++;
				
			}
		}
	
	}

	/**
	 * Draws one solid square in the dot palette, sized to the shorter side of the box and placed
	 * at a random offset within the leftover space.
	 */
	class Block implements Shape {
		
		int dColor;
		int minXSize = 15;
		int minYSize = 15;
		int maxXSize = 25;
		int maxYSize = 25;		
	
		Block() {
		}
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.ellipseMode(LEFT);
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		// Example: a 20 by 19 box gives a 19-pixel square with horizPlay 1 and vertPlay 0, so both
		// random offsets come out 0.
		int dSize = min(dWidth,dHeight);
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		int horizPlay = dWidth - dSize;
		int vertPlay = dHeight - dSize;
	
		//random dim offset
		int targetX = (int)random(horizPlay);
		int targetY = (int)random(vertPlay);
		
		buffer.noStroke();
	
		buffer.fill(dColor);
		buffer.rect(targetX,targetY,dSize,dSize);
	
		
		buffer.popMatrix();
	  }
	
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }	
	}
	
	/**
	 * Draws a grid of comb-coloured squares: 2 to 5 rows and as many columns as fit. Each column
	 * is 10% smaller and set slightly lower, so the grid tapers to the right. About a third of the
	 * time, the even rows use a second colour.
	 */
	class Blocks implements Shape {

		int dColor;
		int dColor2;
		int dTeeth = 5;
		int dColumns;
		boolean dCheckered;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;

		Blocks() {
		
		} 

	    public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getCombColor();
	  	dColor2 = getCombColor();
	
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.noStroke();
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		buffer.fill(dColor);
		buffer.noStroke();
		
		float leftWidth = min(20, dWidth / 6.0F);
		leftWidth = max(leftWidth, 8.0F);
		// Five row bands of dHeight / 5 each; a square fills 76% of a band, and makeupWidth
		// spreads another 14% of a band over the four gaps. Example: dHeight 60 gives bands of 12,
		// squares of 9.12 and rows 12.42 apart.
		float toothYDivision = (float)dHeight / dTeeth;
		float toothHeight = toothYDivision * .76F;
		float makeupWidth = (toothYDivision * .14F)/(dTeeth-1);
		float toothYPos = 0;

		// Number of columns that fit at 1.5 squares each; for example, dWidth 40 with 9.12-pixel
		// squares gives 2.
		dColumns = (int)(dWidth / (toothHeight*1.5F));
		dCheckered = random(1) > .66F;
		
		// random(4) + 2, truncated, gives 2 to 5 rows.
		int teethLimited = (int)random(dTeeth-1) + 2;
		
		for (int i = 0; i < teethLimited; i++) {
			for (int j = 0; j < dColumns; j++) {
				toothYPos = toothYDivision * i + makeupWidth*i;
				if (i%2 == 0 && dCheckered) {
					buffer.fill(dColor2);
				}
				else {
					buffer.fill(dColor);
				}
				buffer.noStroke();
				// Column j starts 1.2 squares further right plus 0 to 2 pixels of jitter, moves
				// down by 5% of a square per column and shrinks by 10%, so a tenth column would
				// have zero size.
				buffer.rect(toothHeight*1.2F*j+(int)random(3), toothYPos + j*.05F*toothHeight, toothHeight*(1-(j*.1F)), toothHeight*(1-(j*.1F)));
			}
		}
	
		buffer.strokeWeight(1);		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}

	
	/**
	 * Draws five rows, each a square followed by a bar running to the right edge of the box; only
	 * BlocksTailGroup creates these.
	 */
	class BlocksTail implements Shape {

		int dColor;
		int dColor2;
		int dTeeth = 5;
		int dColumns;
		boolean dCheckered;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;

		BlocksTail() {
		
		} 

	    public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getCombColor();
	  	dColor2 = getCombColor();
	
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.noStroke();
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		buffer.fill(dColor);
		buffer.noStroke();
		
		float leftWidth = min(20, dWidth / 6.0F);
		leftWidth = max(leftWidth, 8.0F);
		float toothYDivision = (float)dHeight / dTeeth;
		float toothHeight = toothYDivision * .76F;
		float makeupWidth = (toothYDivision * .14F)/(dTeeth-1);
		float toothYPos = 0;

		dColumns = (int)(dWidth / (toothHeight*1.5F));
		dCheckered = random(1) > .66F;


		for (int i = 0; i < dTeeth; i++) {
			// Rows start one square below toothYPos, so the whole pattern sits one square lower
			// within the box.
			toothYPos = toothYDivision * i + makeupWidth*i;
			if (i%2 == 0 && dCheckered) {
				buffer.fill(dColor2);
			}
			else {
				buffer.fill(dColor);
			}
			buffer.noStroke();
			// Left x is 1.2 squares in plus 0 to 2 pixels of jitter, chosen per row, so the column
			// of squares is slightly ragged.
			float leftX = toothHeight*1.2F+(int)random(3);
			buffer.rect(leftX, toothYPos + toothHeight, toothHeight, toothHeight);
			// Bar is half a square tall, starts a quarter square below the square's top so it is
			// centred on the square, and runs from leftX to dWidth.
			buffer.rect(leftX, toothYPos + toothHeight + toothHeight / 4.0F, dWidth-leftX, toothHeight - toothHeight / 2.0F);
		}

		buffer.strokeWeight(1);		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}
	

	/**
	 * Scatters BlocksTail motifs over a large box; it is the only main shape wide enough to
	 * trigger the width clamp in addShapes.
	 */
	class BlocksTailGroup implements Shape {

		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;

		BlocksTailGroup() {
		
		} 

	    /**
	     * Draws one tail per 9000 square pixels of box area; for example, a 300 by 200 box gets 6.
	     * Each tail is 50 to 149 wide and 40 to 89 tall. Tails are placed so a full 150 by 90 tail
	     * would fit, and the x offset is floored at 0 for boxes narrower than 150.
	     */
	    public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(255,255,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}

	    float area = dWidth * dHeight;
	    int targetBlocksCount = (int)(area / 9000);

	    for (int i = 0; i < targetBlocksCount; i++) {
			BlocksTail t = new BlocksTail();
			t.setSizes(50, 40, 150, 90);
			int ww = (int)random(t.maxXSize() - t.minXSize()) + t.minXSize();
			int hh = (int)random(t.maxYSize() - t.minYSize) + t.minYSize();			
			int yyo = (int)random(dHeight - t.maxYSize());
			int xxo = max( (int)random(dWidth - t.maxXSize()), 0);	
			t.updateDraw(xxo, yyo, ww, hh, buffer);			
	    }
	
		buffer.strokeWeight(1);		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}


	/**
	 * Draws five triangles stacked in bands of dHeight / 5. Each has a flat side at the left and
	 * its point at the middle of its band on the right; about a quarter of the time the triangles
	 * are mirrored.
	 */
	class Wedges implements Shape {

		int dColor;
		int dTeeth = 5;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;

	    Wedges() {
		
		} 

	    public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.noStroke();
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		buffer.fill(dColor);
		buffer.noStroke();
	
		float toothYDivision = (float)dHeight / dTeeth;
		float toothHeight = toothYDivision * .6F;
		float toothYPos = 0;

		boolean reversed = random(1) > .75F;
		
		for (int i = 0; i < dTeeth; i++) {
			toothYPos = toothYDivision * i;
			buffer.strokeWeight(toothHeight);
			buffer.noStroke();
			buffer.fill(dColor);
			float r = random(3);
			if (reversed) {
				// The flat side is jittered inward by 0 to 3 pixels and ends 2 pixels short of the
				// next band, leaving a small gap between wedges.
				buffer.triangle(dWidth-r,toothYPos, dWidth-dWidth,toothYPos+toothYDivision/2,dWidth-r,toothYPos+toothYDivision-2);
			}
			else {
				buffer.triangle(0+r,toothYPos, dWidth,toothYPos+toothYDivision/2,0+r,toothYPos+toothYDivision-2);
			}
		}
	
		buffer.strokeWeight(1);		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}

	/**
	 * Draws a vertical spine on the left with 5 to 9 teeth running to the right, each tooth a
	 * thick stroked line or curve in a comb colour.
	 */
	class Comb implements Shape {

		int dColor;
		int dTeeth = 5;
		boolean dClosed = false;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;

		Comb() {
			
		} 
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getCombColor();
	
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.noStroke();
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		buffer.fill(dColor);
		buffer.noStroke();
		
		// Spine width is dWidth / 6 clamped to 8..20; for example, a 30-wide box gives 5, which is
		// raised to 8.
		float leftWidth = min(20, dWidth / 6.0F);
		leftWidth = max(leftWidth, 8.0F);
		buffer.rect(0,0,leftWidth, dHeight);
	
		dTeeth = (int)random(5) + 5;
		// Tooth strokes are 60% of a band, and makeupWidth spreads the other 40% of one band over
		// the gaps, so the last tooth ends at the bottom of the box. Example: dHeight 50 with 5
		// teeth gives bands of 10, strokes of 6, and a last tooth from 44 to 50.
		float toothYDivision = (float)dHeight / dTeeth;
		float toothHeight = toothYDivision * .6F;
		float makeupWidth = (toothYDivision * .4F)/(dTeeth-1);
		float toothYPos = 0;
		
		// Curve style shared by all teeth: 0 bends down by a third of the box height at the tip, 1
		// bends up, 2 is straight. Boxes 25 wide or less always get straight teeth.
		int slope = (int)random(3);
	
		for (int i = 0; i < dTeeth; i++) {
			toothYPos = toothYDivision * i + makeupWidth*i;
			buffer.strokeWeight(toothHeight);
			buffer.noFill();
			buffer.stroke(dColor);
			if (dWidth > 25) {
				switch(slope) {
					case 0: {
						buffer.bezier(toothHeight*.5F, toothYPos + toothHeight*.5F - 1, dWidth-(toothHeight *2), toothYPos + toothHeight*.5F, dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F + (dHeight/3.0F), dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F + (dHeight/3.0F));
						break;
					}
					case 1: {
						buffer.bezier(toothHeight*.5F, toothYPos + toothHeight*.5F - 1, dWidth-(toothHeight *2), toothYPos + toothHeight*.5F, dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F - (dHeight/3.0F), dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F - (dHeight/3.0F));
						break;
					}
					case 2: {
						buffer.line(toothHeight*.5F, toothYPos + toothHeight*.5F, dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F);
						break;
					}
				}			
			}
			else {
				buffer.line(toothHeight*.5F, toothYPos + toothHeight*.5F, dWidth-(toothHeight*.5F), toothYPos + toothHeight*.5F);
			}
			buffer.strokeWeight(1);
		}
		strokeWeight(1);

		if (dClosed) {
			buffer.noStroke();
			buffer.fill(dColor);
			buffer.rect(dWidth-leftWidth, 0, leftWidth+1, dHeight);
		}

	
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}

	/**
	 * Draws one filled circle in the dot palette, sized to the shorter side of its box, at a
	 * random offset within the leftover room. The hollow variant punches a bgColor disc 55% as
	 * wide into it.
	 */
	class Dot implements Shape {

		int dColor;
		boolean dIsHollow = false;	
		int minXSize = 15;
		int minYSize = 15;
		int maxXSize = 25;
		int maxYSize = 25;		
	
	    Dot() {
	    }
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.ellipseMode(LEFT);
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		int dSize = min(dWidth,dHeight);
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}
	
		int horizPlay = dWidth - dSize;
		int vertPlay = dHeight - dSize;
	
		//random dim offset
		int targetX = (int)random(horizPlay);
		int targetY = (int)random(vertPlay);
		
		buffer.noStroke();
	
		buffer.fill(dColor);
		buffer.ellipse(targetX,targetY,dSize,dSize);
	
		if (dIsHollow) {
			buffer.fill(bgColor);
			float scaler = .55F;
			// Inset of (1 - .55) / 2 = 0.225 of the diameter leaves equal margins on both sides,
			// centring the hole.
			buffer.ellipse(targetX + (1-scaler)/2 * dSize,targetY + (1-scaler)/2 * dSize,dSize*scaler,dSize*scaler);
		}
		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }	
	}
	
	/**
	 * Draws a row of equal dots at random heights across the box. Each dot is joined to the
	 * previous drawn dot by a thick line trimmed back from both centres, and about a third of the
	 * later dots are hollow.
	 */
	class DotsConnected implements Shape {

		int dColor;
		boolean dIsHollow = false;	
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;
	
	    DotsConnected() {
	    }
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.ellipseMode(LEFT);
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}

		// Dot size is chosen so a whole number of dots fills the width; for example, a 100-wide
		// box with a target of 15 gives 6 dots of 16.67.
		float ellipseTargetSize = random(8) + 12;
		int totalEllipses = (int)(dWidth / ellipseTargetSize);
		float dSize = (float)dWidth / totalEllipses;

		buffer.fill(dColor);
		buffer.noStroke();

		// First dot sits at x 0 at a random height; p tracks the centre of the last dot drawn,
		// where the next line starts.
		float startingY = random(dHeight - dSize);
		buffer.ellipse(0,startingY,dSize,dSize);

		if (dIsHollow) {
			buffer.fill(bgColor);
			float scaler = .55F;
			buffer.ellipse((1-scaler)/2 * dSize,(1-scaler)/2 * dSize + startingY,dSize*scaler,dSize*scaler);
		}
			
		float dSizeHalf = dSize / 2.0F;
		PVector p = new PVector(dSizeHalf, dSizeHalf + startingY);

		// Covers only the middle indexes. Each dot gets up to 70% of a dot size of extra x offset
		// and is dropped if it would cross the right edge, in which case p stays on the previous
		// dot.
		for (int i = 1; i < totalEllipses - 1; i++) {

			float targetY = random(dHeight - dSize);
			
			buffer.fill(dColor);
			buffer.noStroke();
			float randXOffset = random(dSize * .7F);
			if (i * dSize + dSize + randXOffset < dWidth) {
				//points
				buffer.ellipse(i * dSize + randXOffset, targetY, dSize, dSize);

				float dSizeOffset = .8F * dSize;
				PVector n = new PVector(i * dSize + dSizeHalf + randXOffset, targetY + dSizeHalf);
				float d = dist(p.x, p.y, n.x, n.y);

				float dx = n.x - p.x;
				float dy = n.y - p.y;
		
			
				buffer.pushMatrix();
				buffer.translate(p.x, p.y);
				buffer.noFill();
				buffer.stroke(dColor);
				buffer.strokeWeight(4);
				
				// connecting line between neighbouring dots, trimmed at both ends
				if (d > 2.2F * dSizeOffset) {
					// In coordinates relative to p, the line runs from .8 dot sizes along the
					// direction to n to .8 dot sizes short of n. It is drawn only when the centres
					// are more than 1.76 dot sizes apart, so the trimmed ends do not cross.
					buffer.line(dx * (dSizeOffset / d), dy * (dSizeOffset / d), (n.x - p.x) - dx * (dSizeOffset / d), (n.y - p.y) - dy * (dSizeOffset / d));
				}
				buffer.popMatrix();
				p = n;
				
				buffer.strokeWeight(1);

				// Hollowness is rerolled for each dot, about one chance in three.
				dIsHollow = random(1) > .66F;
					
				if (dIsHollow) {
					buffer.fill(bgColor);
					buffer.noStroke();
					float scaler = .55F;
					buffer.ellipse(i * dSize + (1-scaler)/2 * dSize + randXOffset,targetY + (1-scaler)/2 * dSize,dSize*scaler,dSize*scaler);
				}

			}

											
		}
		
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }	
	}
	
	/**
	 * Draws a comet: a full-height head dot at the left and a tail of dots spread along the width,
	 * centred vertically and shrinking from the box height to about a quarter of it. The head is
	 * drawn last, over the tail.
	 */
	class DotStraightTail implements Shape {

		int dColor;
		boolean dIsHollow = false;
		float dFatness = .1F;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;
	
	    DotStraightTail() {
	    }
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.ellipseMode(LEFT);
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}
		
		buffer.strokeWeight = 1.0F;				
		
		// 16 dots for each box height of width; for example, a 100 by 25 box gets 64.
		int totalEllipses = (int)(dWidth / (dHeight / 4.0F) * 4.0F);

		for (int i = 0; i < totalEllipses; i++) {
			buffer.noStroke();
			buffer.fill(dColor);
			float divisor = 4.0F;
			
			if (dFatness <= 0) {
				divisor = 4.0F;
			}
			else {
				// With dFatness .1, divisor grows from 1 at i = 0 towards 4 at the end, following
				// (i/n) to the power 1/0.9, so dot size falls from dHeight to near dHeight / 4.
				divisor = pow((float)i / totalEllipses, 1.0F / max(.01F, 1.0F-dFatness)) * 3.0F + 1.0F;
			} 
			float dSize = dHeight / divisor;
			float dSizeHalf = dSize / 2.0F;

			// Dots span from x 0 to dWidth minus the current dot size, so the tail stays inside
			// the box.
			float xPosition = (float)i / totalEllipses * (dWidth - dSize);
			buffer.ellipse(xPosition , dHeight / 2.0F - dSizeHalf , dSize, dSize);		
		}

		buffer.noStroke();
		buffer.fill(dColor);
		buffer.ellipse(0,0,dHeight,dHeight);		
		
		if (dIsHollow) {
			buffer.fill(bgColor);
			float scaler = .55F;
			buffer.ellipse((1-scaler)/2 * dHeight,(1-scaler)/2 * dHeight, dHeight*scaler, dHeight*scaler);
		}
								
		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}	

	/**
	 * Draws a comet whose tail curves along a parabola from one corner towards the far side,
	 * downward or, half the time, upward; about a third of the heads are hollow.
	 */
	class DotCurvedTail implements Shape {

		int dColor;
		boolean dIsHollow = false;
		boolean dSlopeIsDownward = true;
		boolean dNoSlope; 
		float dMaxEllipseSize = .4F;
		float dFatness = .3F;
		int minXSize;
		int minYSize;
		int maxXSize;
		int maxYSize;
	
	    DotCurvedTail() {
	    }
	
	  public void updateDraw(int dOriginX, int dOriginY, int dWidth, int dHeight, PGraphics buffer) {
	
	  	dColor = getDotColor();
	
		buffer.ellipseMode(LEFT);
		buffer.pushMatrix();
		buffer.translate(dOriginX,dOriginY);	
	
		if (showRects) {
			buffer.fill(120,80,0);
			buffer.stroke(0);
			buffer.rect(0,0,dWidth,dHeight);
		}
		
		// minEllipseSize is 10% of the height, and requiredEllipses is six dots per that size
		// along the longer side. Example: a 60 by 50 box gives a 5-pixel minimum and 72 dots.
		float minEllipseSize = dHeight * dMaxEllipseSize / 4.0F;
		int requiredEllipses = (int)(max(dWidth, dHeight) / minEllipseSize * 6.0F);
		float targetEndY = dHeight - minEllipseSize;

		dSlopeIsDownward = random(1) > .5F;			
		dIsHollow = random(1) > .66F;
	
		for (int i = 0; i < requiredEllipses; i++) {
			buffer.noStroke();
			buffer.fill(dColor);
			float divisor = dHeight / minEllipseSize;
			if (dFatness <= 0) {
				divisor = dHeight / minEllipseSize;
			}
			else {
				// With dFatness .3 the exponent is 1 / 0.7, about 1.43, and divisor runs from 1 to
				// nearly 4, so sizes fall from .4 to about .1 of the height.
				divisor = pow((float)i / requiredEllipses, 1.0F / max(.01F, 1.0F-dFatness)) * 3.0F + 1.0F;
			}

			float dSize = dHeight * dMaxEllipseSize / divisor;
			
			float xPosition = (float)i / requiredEllipses * (dWidth - dSize);
			// y is (i/n) squared times targetEndY, flat at the start and steepest at the end. The
			// upward case mirrors it, so the dot's bottom edge follows the same curve up from the
			// bottom.
			float yPosition = pow((float)i / requiredEllipses, 2.0F) * targetEndY;

			if (dSlopeIsDownward) {
				buffer.ellipse(xPosition, yPosition, dSize, dSize);
			}
			else {
				buffer.ellipse(xPosition, dHeight - yPosition - dSize, dSize, dSize);
			}
		}

		float dSize = dHeight * dMaxEllipseSize;
		
		if (dIsHollow) {
			buffer.fill(bgColor);
			float scaler = .55F;
			// The hole matches the head dot drawn at i = 0: at the top-left corner for a downward
			// tail, or at y = dHeight - dSize for an upward one.
			if (dSlopeIsDownward) {
				buffer.ellipse(0 + (1-scaler)/2 * (dHeight * dMaxEllipseSize),0 + (1-scaler)/2 * (dHeight * dMaxEllipseSize), dHeight*scaler * dMaxEllipseSize, dHeight*scaler * dMaxEllipseSize);
			}
			else {
				buffer.ellipse(0 + (1-scaler)/2 * (dHeight * dMaxEllipseSize), dHeight - ((1-scaler)/2 * dSize) - dSize*scaler, dSize*scaler, dSize*scaler);
			}
		}

		buffer.popMatrix();
	  }
  
	  public void setSizes(int minX, int minY, int maxX, int maxY) {
		minXSize = minX;
		minYSize = minY;
		maxXSize = maxX;
		maxYSize = maxY;
	  }
	
	  public int minXSize() {
		return (minXSize);
	  }
	  public int minYSize() {
	  	return (minYSize);
	  }
	
	  public int maxXSize() {
	  	return (maxXSize);
	  }
	  public int maxYSize() {
	  	return (maxYSize);
	  }
	}	

	/**
	 * Processing reads the window size and P2D renderer from here before setup runs.
	 */
	public void settings() {
		size(1024, 320, P2D);
	}

	/**
	 * Launches the sketch in present mode with grey window and stop-button colours; any
	 * command-line arguments are appended after the sketch name.
	 */
	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "Artikulation_Player" };
		if (passedArgs != null) {
		PApplet.main(PApplet.concat(appletArgs, passedArgs));
		} else {
		PApplet.main(appletArgs);
		}
	}	
	
}
