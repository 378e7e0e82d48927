/*
 * Draws and animates a scrolling, randomly generated star map on a MIDP canvas, with a second
 * overview mode that shrinks the whole map to fit the screen. The constructor starts a thread
 * whose run fills the shared static arrays once through generateUniverse, then calls update about
 * every frameDelay milliseconds. Each update moves stars, the view, asteroids and pulsars, then
 * forces a repaint, so paint only reads state. keyPressed sets the scroll direction and the mode,
 * and the next tick acts on them. Objects hold map coordinates, and paint subtracts viewX/viewY to
 * get screen pixels.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FrontierCanvas extends Canvas implements Runnable {
	private static Display display;
	/**
	 * Back buffer, created only when the device does not double-buffer; paint then draws here and
	 * copies the result to the screen in one step.
	 */
	private static Image offscreen;
	private static Random random;
	/**
	 * Target length of one tick in milliseconds; run sleeps only for what update left unused.
	 */
	private static int frameDelay = 100;
	// variaible to handle different modes.
	private static int mode = FrontierCanvas.MODE_MAP;
	/**
	 * The two values mode can take; paint, update and keyPressed each switch on them.
	 */
	private static final int MODE_MAP = 1, MODE_OVERVIEW = 2;
	// array for position of distant stars
	private static int[][] distantStars = new int[20][2];
	// array for position of nearby stars
	private static int[][] nearStars = new int[10][2];
	// the main array for recording planet data
	private static int[][] planets = new int[50][6];
	// the secondary array for recording planet data
	private static String[][] planetData = new String[50][5];
	// empty array
	private static final String[] noStrings = new String[0];
	// the various species a planet can be inhabited by
	private static final String[] speciesNames = new String[] { "Uninhabited",
			"Uninhabited", "Uninhabited", "Humanoid", "Humanoid", "Reptilian",
			"Molecular", "Aquatic", "Amphibious", "Ornothoptic", "Robotic",
			"Gelatinous", "Cyborg" };
	// the possible attitudes for a planet
	private static final String[] attitudeNames = new String[] { "Friendly",
			"Neutral", "Wary", "Hostile" };
	// the various levels of technology
	private static final String[] techLevelNames = new String[] { "Neolithic",
			"Pre-industrial", "Industrial", "Pre-Space Exploration",
			"Space Explorers" };
	// list of common names for humanoid planets
	private static final String[] humanPlanetNames = new String[] { "Haven",
			"Eden", "New Russia", "New Alaska", "New Cuba", "Alpha Prime",
			"Primus", "Anubis", "Cleo", "Bellisimus", "New Caledonia",
			"New California", "Ra", "Thord", "Odin", "Gabriel", "Julius",
			"Alexandra", "Orion", "Beta Prime", "Troy", "St Claire", "Mecca",
			"Atlantis", "St Martin", "Solomon", "Magdalina", "Devil's Rock",
			"Olympus", "Valhalla", "Terra Nova", "Leonne", "Magnus", "Nemo",
			"Athenia", "Port Erin", "Port Nicholas", "Fort Johnstone",
			"Altar", "Temple", "Kingdom", "Chapel", "Port Susanna",
			"Fort Gordon", "Angel Rock", "Promise", "Chance", "Gift",
			"Fair Isle", "Salvation", "Morgan's Rock", "Avalon", "Freeland",
			"Cathedral", "Lighthouse", "Siren's Rock", "St Marie", "St Jacob",
			"New Texas", "San Paulo", "San Maria", "Riviera", "Heaven's Gate",
			"Lighthouse", "La Isle", "Solitude", "Paradise", "El Paradiso",
			"Titania", "Oberon", "Mercutio", "Romeo", "Juliet", "Babylon" };
	/**
	 * Alien names are one start joined to one end, for example "Kal" + "idor" gives "Kalidor".
	 */
	private static final String[] nameStarts = new String[] { "Ab", "Abb",
			"Ed", "Tre", "Kab", "Cab", "Orth", "Zyad", "Alt", "Ri", "Gar",
			"Pli", "Cor", "Brask", "Rend", "Qwin", "Kli", "Sela", "Bron",
			"Yen", "Ghor", "Nev", "Krin", "Val", "Serr", "Preet", "Cya",
			"Tem", "Zen", "Sor", "Drok", "Amun", "Kal", "Qasi", "Gek",
			"Frind", "See", "Zord", "Lab", "Ont", "Nar", "Ri", "Ro", "Jo",
			"Kor", "Yop", "Prex", "Xin", "Astle", "Orn", "Orin", "Jihn",
			"Day", "Swik", "Capi", "Evron", "Fren", "Jada", "Chev", "Jon",
			"Laris", "Crew", "Pokin", "Xion", "Espor", "Qwer", "Mork", "Pi",
			"Kol" };
	private static final String[] nameEnds = new String[] { "erador", "astle",
			"inth", "idor", "ydor", "doria", "orin", "s", "es", "eria",
			"etts", "anian", "tch", "nn", "able", "ador", "ask", "aska",
			"eff", "idern", "eth", "can", "kan", "taker", "imer", "imere",
			"ellis", "indle", "ta", "elta", "erzl", "rita", "orpus", "ont",
			"iana", "findus", "ezle", "exilis", "indu", "a", "ie", "en",
			"ilp", "onth", "enth", "xas" };
	private static final String[] greekNames = new String[] { "Alpha", "Beta",
			"Gamma", "Delta" };
	// the scale of the map
	private static final int MAP_SCALE = 1000;
	// the size of the map
	private static final int MAP_SIZE = 1000;
	// variables for scrolling through space.
	private static int viewX = MAP_SIZE / 2, viewY = MAP_SIZE / 2;
	/**
	 * Scroll direction, each -1, 0 or 1; per tick the view moves 3 times this, nearby stars 1 time
	 * and distant stars 2 times.
	 */
	private static int scrollDx = 0, scrollDy = 0;
	// variables for rendering the selection radius
	private static int cursorX, cursorY, cursorRadius;
	// variable for asteroids
	private static int asteroids[][] = new int[6][5];
	// variable for the overview mode pulse.
	private static int pulseCounter = 0;
	// variable for static pulsars
	private static int pulsars[][] = new int[3][5];
	// start screen timer
	private static int splashTimer = 80;

	FrontierCanvas(Display display) {
		this.display = display;
		if (!isDoubleBuffered()) {
			offscreen = Image.createImage(getWidth(), getHeight());
		}
		// The thread runs generateUniverse before its first update, so a paint that comes earlier
		// sees arrays still all zero.
		new Thread(this).start();
	}

	public void paint(Graphics g2) {
		// Uses the back buffer when one exists, otherwise draws straight to the screen graphics.
		Graphics g = (offscreen == null) ? g2 : offscreen.getGraphics();
		// clear the screen.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		switch (mode) {
		// if it's time to draw the map
		case MODE_MAP:
			// draw distant stars
			g.setColor(255, 255, 255);
			// Stars are already in screen coordinates, so no view offset is subtracted.
			for (int i = 0; i < distantStars.length; i++) {
				g.fillRect(distantStars[i][0], distantStars[i][1], 1, 1);
			}
			// draw nearby stars
			g.setColor(150, 150, 150);
			for (int i = 0; i < nearStars.length; i++) {
				g.fillRect(nearStars[i][0], nearStars[i][1], 1, 1);
			}
			// draw pulsars if they're local
			for (int i = 0; i < pulsars.length; i++) {
				// Culls a pulsar whose box, pulsars[i][2] wide, does not reach into the screen.
				if (pulsars[i][0] > viewX - pulsars[i][2]
						&& pulsars[i][0] < viewX + getWidth()
						&& pulsars[i][1] > viewY - pulsars[i][2]
						&& pulsars[i][1] < viewY + getHeight()) {
					// Four rings, from bright blue to dark; each step moves in by size/8 and
					// shrinks by size/4, and the pulse offset shifts and shrinks them all. For
					// size 40, pulse 2, j = 1: x offset 40*1000/8*1/1000 + 2 = 7, side 40 - 10 - 2
					// = 28.
					for (int j = 0; j < 4; j++) {
						g.setColor(0, 0, 255 - (63 * j));
						// rings shrink inwards and shift with the pulse
						g.drawRoundRect(
								pulsars[i][0] + pulsars[i][2] * MAP_SCALE / 8
										* j / MAP_SCALE + pulsars[i][3]
										- viewX,
								pulsars[i][1] + pulsars[i][2] * MAP_SCALE / 8
										* j / MAP_SCALE + pulsars[i][3]
										- viewY,
								pulsars[i][2] - pulsars[i][2] * MAP_SCALE / 4
										* j / MAP_SCALE - pulsars[i][3],
								pulsars[i][2] - pulsars[i][2] * MAP_SCALE / 4
										* j / MAP_SCALE - pulsars[i][3],
								pulsars[i][2] - pulsars[i][2] * MAP_SCALE / 4
										* j / MAP_SCALE - pulsars[i][3],
								pulsars[i][2] - pulsars[i][2] * MAP_SCALE / 4
										* j / MAP_SCALE - pulsars[i][3]);
					}
				}
			}
			// draw the select area
			if ((cursorX > (viewX - cursorRadius)
					&& cursorX < (viewX + getWidth()) && cursorY > (viewY - cursorRadius) && cursorY < (viewY + getHeight()))) {
				// blobby
				for (int i = 0; i < 10; i++) {
					// Ten nested rounded squares fading from yellow towards pale yellow; for
					// radius 80 and i = 4 the offset is 80/20*4 = 16 and the side 80 - 80/10*4 =
					// 48, so each square stays centred in the first.
					g.setColor(255, 255, 25 * i);
					g.fillRoundRect(cursorX + (cursorRadius / 20 * i) - viewX,
							cursorY + (cursorRadius / 20 * i) - viewY,
							cursorRadius - (cursorRadius / 10 * i), cursorRadius
									- (cursorRadius / 10 * i), cursorRadius
									- (cursorRadius / 10 * i), cursorRadius
									- (cursorRadius / 10 * i));
				}
			}
			// draw the rest of the planets in glorious eliptical glory!
			for (int i = 0; i < planets.length; i++) {
				// Culled like pulsars, with planets[i][0] as the box size.
				if (planets[i][1] > viewX - planets[i][0]
						&& planets[i][1] < viewX + getWidth()
						&& planets[i][2] > viewY - planets[i][0]
						&& planets[i][2] < viewY + getHeight()) {
					// circular planets with a greater sense of depth
					for (int j = 0; j < 6; j++) {
						// Six nested discs, colour climbing from black to five sixths of the
						// planet colour; for size 18 and j = 3 the offset is 18*1000/12/1000*3 =
						// 3, the side 18 - 3*3 = 9, and a 255 channel becomes 255/6*3 = 126,
						// giving a lit centre.
						g.setColor(planets[i][3] / 6 * j, planets[i][4] / 6 * j,
								planets[i][5] / 6 * j);
						g.fillRoundRect(
								planets[i][1]
										+ (planets[i][0] * MAP_SCALE / 12 / MAP_SCALE)
										* j - viewX,
								planets[i][2]
										+ (planets[i][0] * MAP_SCALE / 12 / MAP_SCALE)
										* j - viewY, planets[i][0]
										- (planets[i][0] / 6 * j), planets[i][0]
										- (planets[i][0] / 6 * j),
								planets[i][0] - (planets[i][0] / 6 * j),
								planets[i][0] - (planets[i][0] / 6 * j));
					}
				}
			}
			// draw asteroids
			for (int i = 0; i < asteroids.length; i++) {
				if (asteroids[i][1] > viewX - asteroids[i][0]
						&& asteroids[i][1] < viewX + getWidth()
						&& asteroids[i][2] > viewY - asteroids[i][0]
						&& asteroids[i][2] < viewY + getHeight()) {
					// Same nesting as planets but in greys from 0 to 165.
					for (int j = 0; j < 6; j++) {
						g.setColor((33 * j), (33 * j), (33 * j));
						g.fillRoundRect(asteroids[i][1]
								+ (asteroids[i][0] * MAP_SCALE / 12 / MAP_SCALE)
								* j - viewX, asteroids[i][2]
								+ (asteroids[i][0] * MAP_SCALE / 12 / MAP_SCALE)
								* j - viewY, asteroids[i][0]
								- (asteroids[i][0] / 6 * j), asteroids[i][0]
								- (asteroids[i][0] / 6 * j), asteroids[i][0]
								- (asteroids[i][0] / 6 * j), asteroids[i][0]
								- (asteroids[i][0] / 6 * j));
					}
				}
			}
			// draw name and stats for planets near the centre of the view
			for (int i = 0; i < planets.length; i++) {
				// A planet counts as selected when its top-left corner lies within 15 pixels of
				// the screen centre on both axes.
				if (planets[i][1] > viewX + getWidth() / 2 - 15
						&& planets[i][1] < viewX + getWidth() / 2 + 15
						&& planets[i][2] > viewY + getHeight() / 2 - 15
						&& planets[i][2] < viewY + getHeight() / 2 + 15
						&& splashTimer < 1) {
					g.setColor(0, 255, 0);
					g.drawRoundRect(planets[i][1] - viewX, planets[i][2]
							- viewY, planets[i][0], planets[i][0],
							planets[i][0], planets[i][0]);
					g.setColor(255, 255, 255);
					g.drawString("NAME: " + planetData[i][0], getWidth() / 2,
							20, Graphics.TOP | Graphics.HCENTER);
					g.drawString("TYPE: " + planetData[i][1], getWidth() / 2,
							32, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SPECIES: " + planetData[i][2],
							getWidth() / 2, 44, Graphics.TOP | Graphics.HCENTER);
					// Reference comparison matches because every stored species comes from the
					// literal array, and equal string literals share one instance; uninhabited
					// planets show only name, type and species.
					if (planetData[i][2] != "Uninhabited")
						g.drawString("ATTITUDE: " + planetData[i][3],
								getWidth() / 2, 56, Graphics.TOP | Graphics.HCENTER);
					if (planetData[i][2] != "Uninhabited")
						g.drawString(planetData[i][4], getWidth() / 2, 68,
								Graphics.TOP | Graphics.HCENTER);
				}
			}

			// draw the splash screen
			if (splashTimer > 0) {
				// Drawn last so the title sits over the map.
				g.setColor(255, 255, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
						Font.SIZE_LARGE));
				g.drawString("FRONTIER", getWidth() / 2, getHeight() / 2,
						Graphics.BASELINE | Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
						Font.SIZE_MEDIUM));
				g.drawString("studio.example", getWidth() / 2, (getHeight() / 3) * 2,
						Graphics.BASELINE | Graphics.HCENTER);
			}
			break;
		// if we're in overview mode
		case MODE_OVERVIEW:
			// draw the select area marker
			g.setColor(255, 255, 0);
			// Scales a map coordinate to the screen, x * width / MAP_SIZE; on a 176-wide screen x
			// = 500 maps to 88.
			g.fillRoundRect(cursorX * MAP_SCALE / MAP_SIZE * getWidth()
					/ MAP_SCALE, cursorY * MAP_SCALE / MAP_SIZE * getHeight()
					/ MAP_SCALE, 10, 10, 10, 10);
			// draw planets on the overview map
			for (int i = 0; i < planets.length; i++) {
				g.setColor(planets[i][3], planets[i][4], planets[i][5]);
				// A zero-length line plots each planet as a single pixel of its colour.
				g.drawLine(
						planets[i][1] * MAP_SCALE / MAP_SIZE * getWidth()
								/ MAP_SCALE,
						planets[i][2] * MAP_SCALE / MAP_SIZE * getHeight()
								/ MAP_SCALE,
						planets[i][1] * MAP_SCALE / MAP_SIZE * getWidth()
								/ MAP_SCALE,
						planets[i][2] * MAP_SCALE / MAP_SIZE * getHeight()
								/ MAP_SCALE);
			}
			g.setColor(255, 255, 255);
			// pulseCounter runs 0 to 10, so the view rectangle shows on 5 ticks of every 11 and
			// blinks.
			if (pulseCounter < 5) {
				// The rectangle marks the current view; its side is width*width/MAP_SIZE, for
				// example 176*176/1000 = 30 on a 176-wide screen.
				g.drawRect(
						viewX * MAP_SCALE / MAP_SIZE * getWidth() / MAP_SCALE,
						viewY * MAP_SCALE / MAP_SIZE * getHeight()
								/ MAP_SCALE,
						MAP_SCALE * getWidth() / MAP_SIZE * getWidth()
								/ MAP_SCALE,
						MAP_SCALE * getHeight() / MAP_SIZE * getHeight()
								/ MAP_SCALE);
			}
			break;
		}
		// Copies the finished back buffer in one call; without a back buffer g is g2 and nothing
		// more is needed.
		if (offscreen != null)
			g2.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void run() {
		generateUniverse();
		while (true) {
			// Times update so that a slow tick sleeps less and a tick longer than frameDelay does
			// not sleep at all.
			long nowTime = System.currentTimeMillis();
			update();
			int elapsed = (int) (System.currentTimeMillis() - nowTime);
			if (elapsed < frameDelay) {
				try {
					Thread.sleep(frameDelay - elapsed);
				} catch (Exception e) {
				}
			}
		}
	}

	public void update() {
		switch (mode) {
		case MODE_MAP:
			// The splash timer only counts down in map mode, so opening the overview pauses it.
			if (splashTimer > 0)
				splashTimer--;
			// update the positions of the distant stars
			for (int i = 0; i < distantStars.length; i++) {
				// A star pushed off one edge reappears on the opposite edge at a random spot along
				// it, keeping the count constant while scrolling.
				distantStars[i][0] = distantStars[i][0] - (scrollDx * 2);
				distantStars[i][1] = distantStars[i][1] - (scrollDy * 2);
				if (distantStars[i][0] > getWidth()) {
					// Seeds from the clock times the index and a per-edge factor, so stars leaving
					// in the same millisecond land in different places.
					random = new Random(
							System.currentTimeMillis() * i);
					distantStars[i][0] = 0;
					distantStars[i][1] = Math.abs(random.nextInt()
							% getHeight());
				}
				if (distantStars[i][0] < 0) {
					random = new Random(
							System.currentTimeMillis() * i * 2);
					distantStars[i][0] = getWidth();
					distantStars[i][1] = Math.abs(random.nextInt()
							% getHeight());
				}
				if (distantStars[i][1] > getHeight()) {
					random = new Random(
							System.currentTimeMillis() * i * 3);
					distantStars[i][1] = 0;
					distantStars[i][0] = Math.abs(random.nextInt() % getWidth());
				}
				if (distantStars[i][1] < 0) {
					random = new Random(
							System.currentTimeMillis() * i * 4);
					distantStars[i][1] = getHeight();
					distantStars[i][0] = Math.abs(random.nextInt() % getWidth());
				}
			}
			// update the positions of the nearby stars
			for (int i = 0; i < nearStars.length; i++) {
				nearStars[i][0] = nearStars[i][0] - scrollDx;
				nearStars[i][1] = nearStars[i][1] - scrollDy;
				if (nearStars[i][0] > getWidth()) {
					random = new Random(
							System.currentTimeMillis() * i);
					nearStars[i][0] = 0;
					nearStars[i][1] = Math.abs(random.nextInt() % getHeight());
				}
				if (nearStars[i][0] < 0) {
					random = new Random(
							System.currentTimeMillis() * i * 2);
					nearStars[i][0] = getWidth();
					nearStars[i][1] = Math.abs(random.nextInt() % getHeight());
				}
				if (nearStars[i][1] > getHeight()) {
					random = new Random(
							System.currentTimeMillis() * i * 3);
					nearStars[i][1] = 0;
					nearStars[i][0] = Math.abs(random.nextInt() % getWidth());
				}
				if (nearStars[i][1] < 0) {
					random = new Random(
							System.currentTimeMillis() * i * 4);
					nearStars[i][1] = getHeight();
					nearStars[i][0] = Math.abs(random.nextInt() % getWidth());
				}
			}

			// update the view position
			viewX = viewX + (3 * scrollDx);
			viewY = viewY + (3 * scrollDy);
			// wrap-around the view
			if (viewX < 0 - getWidth()) {
				viewX = MAP_SIZE;
			}
			if (viewX > MAP_SIZE) {
				viewX = 0 - getWidth();
			}
			if (viewY < 0 - getHeight()) {
				viewY = MAP_SIZE;
			}
			if (viewY > MAP_SIZE) {
				viewY = 0 - getHeight();
			}
			// procedure for moving asteroids
			for (int i = 0; i < asteroids.length; i++) {
				// Asteroids drift even when the view is still, and wrap so that they slide fully
				// off one edge before re-entering on the other.
				asteroids[i][1] = asteroids[i][1] + asteroids[i][3];
				asteroids[i][2] = asteroids[i][2] + asteroids[i][4];
				if (asteroids[i][1] > MAP_SIZE)
					asteroids[i][1] = 0 - asteroids[i][0];
				if (asteroids[i][1] < 0 - asteroids[i][0])
					asteroids[i][1] = MAP_SIZE;
				if (asteroids[i][2] > MAP_SIZE)
					asteroids[i][2] = 0 - asteroids[i][0];
				if (asteroids[i][2] < 0 - asteroids[i][0])
					asteroids[i][2] = MAP_SIZE;
			}
			// code for animating pulsars
			for (int i = 0; i < pulsars.length; i++) {
				// The pulse offset bounces between 0 and a quarter of the size; it can overshoot
				// by one before the direction flips.
				pulsars[i][3] = pulsars[i][3] + pulsars[i][4];
				if (pulsars[i][3] > pulsars[i][2] / 4)
					pulsars[i][4] = -1;
				if (pulsars[i][3] < 0)
					pulsars[i][4] = 1;
				// Fires when the screen centre is inside the pulsar box inset by 10 pixels on each
				// side.
				if ((viewX + getWidth() / 2 > pulsars[i][0] + 10 && viewX
						+ getWidth() / 2 < pulsars[i][0] + pulsars[i][2] - 10)
						&& (viewY + getHeight() / 2 > pulsars[i][1] + 10 && viewY
								+ getHeight() / 2 < pulsars[i][1]
								+ pulsars[i][2] - 10)) {
					// if viewpoint has entered a pulsar:
					// (set position to something random)
					random = new Random(
							System.currentTimeMillis() * (i + 1) * 5);
					// The view jumps to a random map position, and both star layers are redrawn so
					// the jump shows as a new sky.
					viewX = Math.abs(random.nextInt() % MAP_SIZE);
					viewY = Math.abs(random.nextInt() % MAP_SIZE);
					// 2nd random seed set for distant stars
					for (int j = 0; j < distantStars.length; j++) {
						random = new Random(System.currentTimeMillis()
								* (j * 8 + 2));
						distantStars[j][0] = Math.abs(random.nextInt()
								% getWidth());
						distantStars[j][1] = Math.abs(random.nextInt()
								% getHeight());
					}
					// 3rd random seed set for nearby stars
					for (int j = 0; j < nearStars.length; j++) {
						random = new Random(System.currentTimeMillis()
								* (j * 8 + 3));
						nearStars[j][0] = Math.abs(random.nextInt()
								% getWidth());
						nearStars[j][1] = Math.abs(random.nextInt()
								% getHeight());
					}
				}
			}
			break;
		case MODE_OVERVIEW:
			// animate the pulse
			pulseCounter++;
			if (pulseCounter > 10)
				pulseCounter = 0;
			break;
		}
		// serviceRepaints blocks until paint has run, so each tick draws exactly the state it
		// produced.
		repaint();
		serviceRepaints();
	}

	public void keyPressed(int keyCode) {
		switch (mode) {
		case MODE_MAP:
			// Each key pair is a negative device key code next to a number key; any key sets both
			// axes, so a new direction replaces the old one.
			if (keyCode == -1 || keyCode == KEY_NUM2) {
				scrollDy = -1;
				scrollDx = 0;
			}
			if (keyCode == -2 || keyCode == KEY_NUM8) {
				scrollDy = 1;
				scrollDx = 0;
			}
			if (keyCode == -3 || keyCode == KEY_NUM4) {
				scrollDx = -1;
				scrollDy = 0;
			}
			if (keyCode == -4 || keyCode == KEY_NUM6) {
				scrollDx = 1;
				scrollDy = 0;
			}
			// diagonal movement
			if (keyCode == KEY_NUM1) {
				scrollDx = -1;
				scrollDy = -1;
			}
			if (keyCode == KEY_NUM3) {
				scrollDx = 1;
				scrollDy = -1;
			}
			if (keyCode == KEY_NUM7) {
				scrollDx = -1;
				scrollDy = 1;
			}
			if (keyCode == KEY_NUM9) {
				scrollDx = 1;
				scrollDy = 1;
			}
			// A first press stops scrolling; a press while already still opens the overview.
			if (keyCode == -5 || keyCode == -6 || keyCode == KEY_NUM5) {
				if (scrollDx == 0 && scrollDy == 0)
					mode = MODE_OVERVIEW;
				else {
					scrollDx = 0;
					scrollDy = 0;
				}
			}
			break;
		// In the overview any key returns to the map.
		case MODE_OVERVIEW:
			mode = MODE_MAP;
			break;
		}
	}

	/**
	 * Tests the name already stored in entry nameCount against entries 0 to nameCount - 1; the
	 * callers pass that same name, so the loop retries until the name is new.
	 */
	public boolean nameTaken(String testName, int nameCount) {
		boolean nameTaken = false;
		for (int i = 0; i < nameCount; i++) {
			// Compares with equals, as the Greek names are built at run time and are not shared
			// literals.
			if (planetData[i][0].equals(planetData[nameCount][0]))
				nameTaken = true;
		}
		return nameTaken;
	}

	/**
	 * Tests planet planetNum against all earlier ones by size plus x and size plus y, counting an
	 * overlap when both sums differ by less than 20.
	 */
	public boolean overlapsPlanet(int planetNum) {
		boolean overlaps = false;
		for (int i = 0; i < planetNum; i++) {
			if (planets[i][0] + planets[i][1] > planets[planetNum][0]
					+ planets[planetNum][1] - 20
					&& planets[i][0] + planets[i][1] < planets[planetNum][0]
							+ planets[planetNum][1] + 20
					&& planets[i][0] + planets[i][2] > planets[planetNum][0]
							+ planets[planetNum][2] - 20
					&& planets[i][0] + planets[i][2] < planets[planetNum][0]
							+ planets[planetNum][2] + 20)
				overlaps = true;
		}
		return overlaps;
	}

	public void generateUniverse() {
		// Each seed is the time times i * 8 plus a number of the loop's own, so no two loops
		// share a seed and none is 0.
		// generate the distant background stars
		for (int i = 0; i < distantStars.length; i++) {
			random = new Random(System.currentTimeMillis() * (i * 8 + 1));
			distantStars[i][0] = Math.abs(random.nextInt() % getWidth());
			distantStars[i][1] = Math.abs(random.nextInt() % getHeight());
		}
		// and the nearby background stars
		for (int i = 0; i < nearStars.length; i++) {
			random = new Random(System.currentTimeMillis() * (i * 8 + 2));
			nearStars[i][0] = Math.abs(random.nextInt() % getWidth());
			nearStars[i][1] = Math.abs(random.nextInt() % getHeight());
		}
		// generate the main array for substantive planet data
		for (int i = 0; i < planets.length; i++) {
			// All planet rolls come from one generator per planet, so reordering the calls below
			// changes which values each field gets.
			random = new Random(System.currentTimeMillis() * (i * 8 + 3));
			// random positions for the planets in galactic space, make sure
			// they don't overlap
			do {
				// Math.abs of nextInt() % n gives 0 to n - 1, so size is 12 to 19 and position 0
				// to MAP_SIZE - 1; the roll repeats until overlapsPlanet finds no clash with an
				// earlier planet.
				planets[i][0] = Math.abs(random.nextInt() % 8) + 12;
				planets[i][1] = Math.abs(random.nextInt() % MAP_SIZE);
				planets[i][2] = Math.abs(random.nextInt() % MAP_SIZE);
			} while (overlapsPlanet(i));
			// Three of the thirteen entries are "Uninhabited" and two are "Humanoid", which
			// weights those two outcomes.
			planetData[i][2] = speciesNames[Math.abs(random.nextInt()
					% speciesNames.length)];
			// names for the planets
			if (planetData[i][2] == "Humanoid") {
				do {
					planetData[i][0] = humanPlanetNames[Math.abs(random
							.nextInt()
							% humanPlanetNames.length)];
				} while (nameTaken(planetData[i][0], i));
			}
			// greek system names for uninhabited planets
			else if (planetData[i][2] == "Uninhabited") {
				do {
					planetData[i][0] = greekNames[Math.abs(random.nextInt()
							% greekNames.length)]
							+ " "
							+ (Math.abs(random.nextInt() % 900) + 1);
				} while (nameTaken(planetData[i][0], i));
			}
			// generate random 'alien' names
			else {
				do {
					planetData[i][0] = nameStarts[Math.abs(random.nextInt()
							% nameStarts.length)]
							+ nameEnds[Math.abs(random.nextInt()
									% nameEnds.length)];
				} while (nameTaken(planetData[i][0], i));
			}
			// random attitudes
			planetData[i][3] = attitudeNames[Math.abs(random.nextInt()
					% attitudeNames.length)];
			// tech level
			do {
				// Cyborg and Robotic species are rerolled until their tech level is Pre-Space
				// Exploration or Space Explorers; other species keep the first roll.
				planetData[i][4] = techLevelNames[Math.abs(random.nextInt()
						% techLevelNames.length)];
			} while ((((planetData[i][2] == "Cyborg") && (planetData[i][4] != "Pre-Space Exploration" && planetData[i][4] != "Space Explorers"))
					|| ((planetData[i][2] == "Robotic") && (planetData[i][4] != "Pre-Space Exploration" && planetData[i][4] != "Space Explorers"))));
			// random planet types
			int randNum = Math.abs(random.nextInt() % 6);
			// volcanic
			if (randNum == 0) {
				planets[i][3] = 255;
				planets[i][4] = 0;
				planets[i][5] = 0;
				planetData[i][1] = "Volcanic";
				// Volcanic and desert worlds reroll Aquatic or Amphibious species until some other
				// species comes up.
				while (planetData[i][2] == "Aquatic"
						|| planetData[i][2] == "Amphibious") {
					planetData[i][2] = speciesNames[Math.abs(random.nextInt()
							% speciesNames.length)];
				}
			} else if (randNum == 1) {
				planets[i][3] = 0;
				planets[i][4] = 255;
				planets[i][5] = 0;
				planetData[i][1] = "Jungle";
			} else if (randNum == 2) {
				planets[i][3] = 0;
				planets[i][4] = 0;
				planets[i][5] = 255;
				planetData[i][1] = "Ocean";
			}
			// ice
			else if (randNum == 3) {
				planets[i][3] = 255;
				planets[i][4] = 255;
				planets[i][5] = 255;
				planetData[i][1] = "Ice";
			}
			// yellow desert
			else if (randNum == 4) {
				planets[i][3] = 255;
				planets[i][4] = 255;
				planets[i][5] = 0;
				planetData[i][1] = "Desert";
				while (planetData[i][2] == "Aquatic"
						|| planetData[i][2] == "Amphibious") {
					planetData[i][2] = speciesNames[Math.abs(random.nextInt()
							% speciesNames.length)];
				}
			}
			// desert
			else {
				planets[i][3] = 160;
				planets[i][4] = 60;
				planets[i][5] = 0;
				planetData[i][1] = "Desert";
				while (planetData[i][2] == "Aquatic"
						|| planetData[i][2] == "Amphibious") {
					planetData[i][2] = speciesNames[Math.abs(random.nextInt()
							% speciesNames.length)];
				}
			}
		}

		// the position and size of the selection area.
		random = new Random(System.currentTimeMillis() * 4);
		// The selection area has a random map position and a radius of 60 to 119.
		cursorX = Math.abs(random.nextInt() % MAP_SIZE);
		cursorY = Math.abs(random.nextInt() % MAP_SIZE);
		cursorRadius = Math.abs(random.nextInt() % 60) + 60;

		// random data for asteroids
		for (int i = 0; i < asteroids.length; i++) {
			random = new Random(System.currentTimeMillis() * (i * 8 + 5));
			asteroids[i][0] = Math.abs(random.nextInt() % 5) + 5;
			asteroids[i][1] = Math.abs(random.nextInt() % MAP_SIZE);
			asteroids[i][2] = Math.abs(random.nextInt() % MAP_SIZE);
			do {
				// Each axis gets -2 to 2, and the pair is rerolled while both are 0, so every
				// asteroid moves.
				asteroids[i][3] = Math.abs(random.nextInt() % 5) - 2;
				asteroids[i][4] = Math.abs(random.nextInt() % 5) - 2;
			} while (asteroids[i][3] == 0 && asteroids[i][4] == 0);
		}
		// random data for pulsars
		for (int i = 0; i < pulsars.length; i++) {
			random = new Random(System.currentTimeMillis() * (i * 8 + 7));
			pulsars[i][0] = Math.abs(random.nextInt() % MAP_SIZE);
			pulsars[i][1] = Math.abs(random.nextInt() % MAP_SIZE);
			// Size 30 to 59; the pulse starts at 0 and grows first.
			pulsars[i][2] = Math.abs(random.nextInt() % 30) + 30;
			pulsars[i][3] = 0;
			pulsars[i][4] = 1;
		}
	}

}
