/*
 * Runs the game's animation thread: each pass reads and updates the shared static state in
 * EggCanvas, draws into the canvas's back buffers, asks for a repaint, then sleeps. While
 * gameState is 4 it moves the launch and target baskets and steps a playState machine. That
 * machine places an egg (0), waits with it on the launch basket (1), launches it (2) and flies it
 * (3), then handles a catch (4, 6), a miss (5) or a last-basket result (7 to 9), and calls levelUp
 * in state 10. gameState 6 types out a game-over message and gameState 7 shows a win screen. Both
 * then hand the score to a ScoreUploadList screen and set gameState back to 0; any other gameState
 * only sleeps 300 ms.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameLoop extends Thread {
	
	/**
	 * Keeps run() looping; the constructor sets it true.
	 */
	private boolean running;
	/**
	 * Vertical offset of the launch basket in quarter units. Each moving tick adds abs(basketDX) *
	 * basketDY, and basketY is basketBaseY + basketRise / 4, so the basket drifts up or down as it
	 * slides; playState 6 resets it to 0 for each new basket pair.
	 */
	private int basketRise;
	/**
	 * Same quarter-unit offset for the target basket, feeding nextBasketY.
	 */
	private int nextBasketRise;
	/**
	 * Canvas that supplies the back buffers, the drawing helpers and the upload list; the game
	 * state itself lives in EggCanvas statics.
	 */
	private final EggCanvas game;

	public final void run() {
		while (this.running) {
			// state 4: playing
			if (EggCanvas.gameState == 4) {
				// States 6, 7 and 10 skip basket motion, so the baskets hold still while the scene
				// scrolls or the level changes.
				if ((EggCanvas.playState != 6) && (EggCanvas.playState != 7) && (EggCanvas.playState != 10)) {
					// Copies the saved background snapshot offImg onto the back buffer below the
					// header, erasing last tick's sprites; playState 6 refreshes that snapshot.
					GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, EggCanvas.headerHeight, this.game.offImg);

					// The launch basket moves only while its next X stays within basketMinX to
					// basketMaxX - basketWidth; otherwise both DX and DY flip, so it turns back
					// and its drift reverses. Example: basketX 100, DX 3 and a limit of 102 give
					// 103, which is out of range, so DX becomes -3.
					if ((EggCanvas.basketX + EggCanvas.basketDX >= EggCanvas.basketMinX)
							&& (EggCanvas.basketX + EggCanvas.basketDX <= EggCanvas.basketMaxX - EggCanvas.basketWidth)) {
						// With basketTurns set, a step that crosses the line canvaswidth / 2 - 7
						// gives the two distances to that line opposite signs and a negative
						// product, so only the vertical direction flips. Example: canvaswidth 176
						// puts the line at 81, and a move from 80 to 82 gives (81 - 82) * (81 -
						// 80) = -1.
						if (EggCanvas.basketTurns
								&& (EggCanvas.canvaswidth / 2 - 7 - (EggCanvas.basketX + EggCanvas.basketDX))
										* (EggCanvas.canvaswidth / 2 - 7 - EggCanvas.basketX) < 0)
							EggCanvas.basketDY = -EggCanvas.basketDY;
					} else {
						EggCanvas.basketDX = -EggCanvas.basketDX;
						EggCanvas.basketDY = -EggCanvas.basketDY;
					}

					// Same bounce and centre-crossing rules for the target basket, using its own
					// limits and turn flag.
					if ((EggCanvas.nextBasketX + EggCanvas.nextBasketDX >= EggCanvas.nextMinX)
							&& (EggCanvas.nextBasketX + EggCanvas.nextBasketDX <= EggCanvas.nextMaxX
									- EggCanvas.basketWidth)) {
						if (EggCanvas.nextTurns
								&& (EggCanvas.canvaswidth / 2 - 7 - (EggCanvas.nextBasketX + EggCanvas.nextBasketDX))
										* (EggCanvas.canvaswidth / 2 - 7 - EggCanvas.nextBasketX) < 0)
							EggCanvas.nextBasketDY = -EggCanvas.nextBasketDY;
					} else {
						EggCanvas.nextBasketDX = -EggCanvas.nextBasketDX;
						EggCanvas.nextBasketDY = -EggCanvas.nextBasketDY;
					}

					// Example: DX 2 and DY 1 add 2 per tick, and rise / 4 goes 0, 0, 1, 1, 2, so Y
					// moves one unit every two ticks.
					this.basketRise += Math.abs(EggCanvas.basketDX) * EggCanvas.basketDY;
					this.nextBasketRise += Math.abs(EggCanvas.nextBasketDX) * EggCanvas.nextBasketDY;
					EggCanvas.basketX += EggCanvas.basketDX;
					EggCanvas.basketY = EggCanvas.basketBaseY + this.basketRise / 4;
					EggCanvas.nextBasketX += EggCanvas.nextBasketDX;
					EggCanvas.nextBasketY = EggCanvas.nextBaseY + this.nextBasketRise / 4;
					// With the 100 ms sleep each moving tick is roughly a tenth of a second, which
					// is why case 5 shows playTicks / 10 as the timer.
					EggCanvas.playTicks++;

					this.game.drawStatus();
				}
				// stateTicks counts ticks inside the current playState; most transitions reset it.
				switch (EggCanvas.playState) {
				case 0:
					// Tick 1 parks the ball off screen at displaywidth + 5. From tick 2 the ball
					// sits on the launch basket's X and its Y is basketY - 12 + (stateTicks - 3) *
					// 3, so it runs -15, -12, -9 relative to the basket. At tick 5 it rests at
					// basketY and play moves to state 1.
					EggCanvas.stateTicks++;

					if (EggCanvas.stateTicks < 2) {
						EggCanvas.ballX = EggCanvas.displaywidth + 5;
						this.game.drawFallFrame();
					} else {
						EggCanvas.ballX = EggCanvas.basketX;
						EggCanvas.ballY = EggCanvas.basketY - 12 + (EggCanvas.stateTicks - 3) * 3;
						EggCanvas.ballFrame = 0;
						this.game.drawFallFrame();
						if (EggCanvas.stateTicks < 5) {
							// Ball Y is in row units and is scaled to pixels by rowSpacing / 52
							// under the header; the overlay is only drawn on ticks 2 to 4.
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg, EggCanvas.ballX - 5,
									EggCanvas.headerHeight + EggCanvas.ballY * EggCanvas.rowSpacing / 52 - 21,
									25, 23, 55, 57);
						}
						if (EggCanvas.stateTicks >= 5) {
							EggCanvas.stateTicks = 0;
							EggCanvas.ballY = EggCanvas.basketY;
							EggCanvas.playState = 1;
						}
					}
					break;
				case 1:
					// Ready state: the egg follows the launch basket, and nothing in this case
					// leaves state 1.
					EggCanvas.ballX = EggCanvas.basketX;
					this.game.drawLaunchFrame();
					break;
				case 2:
					// The basket is pushed 3 units down for this one drawn launch frame and then
					// restored, so only the picture changes; flight then begins with stateTicks 0.
					EggCanvas.basketY = EggCanvas.basketY + 3;
					EggCanvas.ballX = EggCanvas.basketX;
					EggCanvas.ballY = EggCanvas.basketY;
					EggCanvas.ballFrame = 0;
					this.game.drawLaunchFrame();
					EggCanvas.playState = 3;
					EggCanvas.stateTicks = 0;
					EggCanvas.basketY = EggCanvas.basketY - 3;
					EggCanvas.ballY = EggCanvas.basketY;
					break;
				case 3:
					// Position takes the old velocity before it grows by 4. Example: a starting
					// velocity of -12 moves the egg -12, -8, -4, 0, 4 units on successive ticks,
					// rising and then falling; ballFrame cycles 0 to 4.
					EggCanvas.ballY = EggCanvas.ballY + EggCanvas.ballVelocity;
					EggCanvas.ballVelocity = EggCanvas.ballVelocity + 4;
					EggCanvas.ballFrame++;
					if (EggCanvas.ballFrame > 4)
						EggCanvas.ballFrame = 0;
					// The landing test fires once per flight: caught is set on the first falling
					// tick whose next Y reaches the target basket, even when the egg is off to the
					// side. Later ticks then fall through to the other checks. A catch needs ballX
					// strictly within 6 of nextBasketX and leads to state 8 on the last basket,
					// otherwise to state 4.
					if ((!EggCanvas.caught) && (EggCanvas.ballVelocity >= 0)
							&& (EggCanvas.ballY + EggCanvas.ballVelocity >= EggCanvas.nextBasketY)) {
						EggCanvas.caught = true;
						if ((EggCanvas.ballX > EggCanvas.nextBasketX - 6)
								&& (EggCanvas.ballX < EggCanvas.nextBasketX + 6)) {
							EggCanvas.stateTicks = 0;
							if (EggCanvas.onLastBasket)
								EggCanvas.playState = 8;
							else
								EggCanvas.playState = 4;
						}
					} else if ((EggCanvas.onLastBasket) && (EggCanvas.ballY + EggCanvas.ballVelocity >= EggCanvas.basketY)) {
						EggCanvas.stateTicks = 0;
						EggCanvas.playState = 9;
					} else if ((EggCanvas.ballY + EggCanvas.ballVelocity) * EggCanvas.rowSpacing / 52 > EggCanvas.gameheight) {
						EggCanvas.stateTicks = 0;
						EggCanvas.playState = 5;
					}
					this.game.drawFallFrame();
					break;
				case 4:
					// The target basket dips 2 units on tick 0 and comes back on tick 2, carrying
					// the egg with it.
					if (EggCanvas.stateTicks == 0) {
						EggCanvas.nextBasketY = EggCanvas.nextBasketY + 2;
					} else if (EggCanvas.stateTicks == 2) {
						EggCanvas.nextBasketY = EggCanvas.nextBasketY - 2;
					}
					EggCanvas.ballY = EggCanvas.nextBasketY;
					EggCanvas.ballX = EggCanvas.nextBasketX;
					EggCanvas.ballFrame = 0;
					EggCanvas.stateTicks++;
					if (EggCanvas.stateTicks > 3) {
						// After four bounce ticks the third basket is set up, and every start Y
						// and the scroll offset are recorded for state 6 to interpolate from.
						// stateTicks -1 makes state 6 spend one idle tick at 0 before scroll steps
						// 1 to 5.
						EggCanvas.stateTicks = -1;
						EggCanvas.playState = 6;
						EggCanvas.thirdSetUp();
						EggCanvas.scrollPixelsStart = EggCanvas.scrollPixels;
						EggCanvas.ballStartY = EggCanvas.ballY;
						EggCanvas.basketStartY = EggCanvas.basketY;
						EggCanvas.nextStartY = EggCanvas.nextBasketY;
						EggCanvas.thirdStartY = EggCanvas.thirdBasketY;
					}
					this.game.drawCatchFrame();
					break;
				case 5:
					// A miss draws the fall and a fire image at the bottom for four ticks and then
					// spends an egg; the image is anchored top-centre once the egg is below the
					// play area.
					EggCanvas.stateTicks++;

					this.game.drawFallFrame();

					if (EggCanvas.ballY * EggCanvas.rowSpacing / 52 > EggCanvas.gameheight)
						this.game.imgBackGraphics.drawImage(EggCanvas.fire, EggCanvas.ballX - 7,
								EggCanvas.canvasheight - EggCanvas.fire.getHeight(), Graphics.TOP | Graphics.HCENTER);
					else {
						this.game.imgBackGraphics.drawImage(EggCanvas.fire, EggCanvas.ballX - 7,
								EggCanvas.canvasheight - EggCanvas.fire.getHeight(), 0);
					}
					if (EggCanvas.stateTicks > 3) {
						EggCanvas.eggsLeft--;
						// eggsLeft below zero means no egg remains: the ball is moved off screen
						// and the outer loop switches to game over. Otherwise the status is
						// redrawn and a new egg appears in state 0.
						if (EggCanvas.eggsLeft < 0) {
							EggCanvas.stateTicks = 3;
							EggCanvas.ballX = EggCanvas.displaywidth + 1;
							EggCanvas.gameState = 6;
						} else {
							EggCanvas.stateTicks = 0;
							this.game.drawEggCount();
							this.game.drawTimer(EggCanvas.playTicks / 10);
							EggCanvas.playState = 0;
						}
					}
					break;
				case 6:
					// Ticks 1 to 5 shift every Y by one fifth of nextGap per tick. Tick 6 counts
					// the egg, adds 10 points, calls nextSetUp and rebuilds the background. Tick 6
					// also bumps stateTicks itself, so the next pass sees 8 and takes the closing
					// branch.
					EggCanvas.stateTicks++;
					if (EggCanvas.stateTicks == 6) {
						EggCanvas.eggindex++;
						EggCanvas.score += 10;
						EggCanvas.nextSetUp();

						GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.canvaswidth, EggCanvas.canvasheight, 8438015);
						GraphicsUtil.drawImage(this.game.imgBackGraphics, 0,
								EggCanvas.canvasheight - EggCanvas.bottom_offset, EggCanvas.mountain);

						this.game.drawStatus();
						// Saves the freshly drawn background without the header into offImg, which
						// the restore at the top of each moving tick copies back.
						GraphicsUtil.drawImage(this.game.offImgGraphics, 0, -EggCanvas.headerHeight, this.game.imgBack);
						this.game.drawLaunchFrame();

						EggCanvas.stateTicks++;
					} else if (EggCanvas.stateTicks >= 7) {
						EggCanvas.stateTicks = 0;
						this.nextBasketRise = 0;
						this.basketRise = 0;
						// Reaching basketsPerLevel caught eggs leads to the last-basket phase
						// through state 7; otherwise the next egg waits in state 1.
						if (EggCanvas.eggindex == EggCanvas.basketsPerLevel) {
							EggCanvas.playState = 7;

							if (EggCanvas.level < 2) {
								// Below level 2 a banner region from the mini-egg sheet is drawn
								// at the centre of the play area.
								GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
										(EggCanvas.canvaswidth - 64) / 2,
										EggCanvas.headerHeight + (EggCanvas.gameheight - 32) / 2 + 18, 64, 14, 0, 22);
							}
						} else
							EggCanvas.playState = 1;
					} else {
						if (EggCanvas.stateTicks >= 1) {
							// Example: nextGap 40 and stateTicks 3 give scrollY 3 * 40 / 5 = 24.
							// scrollPixels adds the same fraction of nextGap, converted to pixels,
							// to its start value.
							EggCanvas.scrollY = EggCanvas.stateTicks * EggCanvas.nextGap / 5;
							EggCanvas.scrollPixels = EggCanvas.scrollPixelsStart + EggCanvas.stateTicks
									* (EggCanvas.nextGap * EggCanvas.rowSpacing / 52) / 5;
							EggCanvas.ballY = EggCanvas.ballStartY + EggCanvas.scrollY;
							EggCanvas.basketY = EggCanvas.basketStartY + EggCanvas.scrollY;
							EggCanvas.nextBasketY = EggCanvas.nextStartY + EggCanvas.scrollY;
							EggCanvas.thirdBasketY = EggCanvas.thirdStartY + EggCanvas.scrollY;

							GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.canvaswidth, EggCanvas.canvasheight,
									8438015);
							GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, EggCanvas.canvasheight
									- EggCanvas.bottom_offset, EggCanvas.mountain);
							GraphicsUtil.drawImage(this.game.imgBackGraphics, EggCanvas.thirdBasketX,
									EggCanvas.headerHeight
											+ EggCanvas.thirdBasketY * EggCanvas.rowSpacing / 52, EggCanvas.basket);

							this.game.drawCatchFrame();
							this.game.drawStatus();
						}
					}
					break;
				case 7:
					// Counts seven ticks from 0, then marks the last basket and returns to the
					// ready state.
					EggCanvas.stateTicks++;
					if (EggCanvas.stateTicks == 7) {
						EggCanvas.onLastBasket = true;
						EggCanvas.playState = 1;
					}
					break;
				case 8:
					// For nine ticks the catch frame is shown with a banner below level 2; level 1
					// overdraws a 9 by 11 area of that banner with another region. On tick 4 eggs
					// are added: 3 on level 0 and 7 on level 1. On tick 10 levelBonus is added to
					// the score.
					EggCanvas.stateTicks++;
					if (EggCanvas.stateTicks < 10) {
						this.game.drawCatchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
									(EggCanvas.canvaswidth - 80) / 2,
									EggCanvas.headerHeight + (EggCanvas.gameheight - 15) / 2, 80, 15, 0, 36);

							if (EggCanvas.level == 1) {
								GraphicsUtil.fillRect(this.game.imgBackGraphics,
										(EggCanvas.canvaswidth - 80) / 2 + 61,
										EggCanvas.headerHeight + (EggCanvas.gameheight - 15) / 2, 9, 11, 8438015);
								GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
										(EggCanvas.canvaswidth - 80) / 2 + 61,
										EggCanvas.headerHeight + (EggCanvas.gameheight - 15) / 2, 9, 11, 71, 25);
							}

							if (EggCanvas.stateTicks == 4) {
								if (EggCanvas.level == 0)
									EggCanvas.eggsLeft += 3;
								else {
									EggCanvas.eggsLeft += 7;
								}
								this.game.drawEggCount();
							}
						}
					} else {
						EggCanvas.score += EggCanvas.levelBonus;
						EggCanvas.stateTicks = -10;
						EggCanvas.playState = 10;
					}
					break;
				case 9:
					// A missed last basket shows the launch frame for nine ticks, with a banner
					// below level 2, then goes to level up without the bonus.
					EggCanvas.stateTicks++;
					if (EggCanvas.stateTicks < 10) {
						this.game.drawLaunchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
									(EggCanvas.canvaswidth - 52) / 2,
									EggCanvas.headerHeight + (EggCanvas.gameheight - 15) / 2, 52, 15, 0, 51);
						}
					} else {
						EggCanvas.stateTicks = -10;
						EggCanvas.playState = 10;
					}
					break;
				case 10:
					// levelUp runs on every tick for as long as playState stays 10.
					this.game.levelUp();
				}

				// Each playing tick ends with one repaint and a 100 ms sleep, which sets the game
				// speed.
				this.game.repaint();

				EggCanvas.sleepMs(100);
				
				
			// state 6: game over
			} else if ((EggCanvas.gameState == 6)) {
				GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.displaywidth, EggCanvas.canvasheight,
						-5);

				String s;
				// languageId 1 selects the Spanish strings; any other value uses English.
				if (EggCanvas.languageId == 1)
					s = "JUEGO ENCIMA";
				else {
					s = "GAME OVER.";
				}
				// Types the message by drawing ever longer prefixes, from empty to full, with a
				// repaint and a 300 ms pause each, so this single loop pass blocks for the whole
				// animation. The full-length pass also draws the score line below it.
				for (int i = 0; i <= s.length(); i++) {
					GraphicsUtil.drawTextColored(this.game.imgBackGraphics,
							(EggCanvas.canvaswidth - this.game.imgBackGraphics.getFont().stringWidth(s)) / 2,
							(EggCanvas.canvasheight - 12) / 2 - 15, -2, s.substring(0, i));
					if (i == s.length()) {
						String s2;
						if (EggCanvas.languageId == 1)
							s2 = new StringBuffer().append("USTED GANA").append(EggCanvas.score).append(" PUNTOS.")
									.toString();
						else {
							s2 = new StringBuffer().append("YOU WIN ").append(EggCanvas.score).append(" POINTS.")
									.toString();
						}
						GraphicsUtil.drawTextColored(this.game.imgBackGraphics,
								(EggCanvas.canvaswidth - this.game.imgBackGraphics.getFont().stringWidth(s2)) / 2,
								(EggCanvas.canvasheight - 12) / 2 + 4, -2, s2);
					}
					this.game.repaint();
					EggCanvas.sleepMs(300);
				}

				EggCanvas.sleepMs(100);
				System.out.println("++++++++++UpLo");
				
				// The upload list is built with the score before resetScores runs, and gameState 0
				// leaves this thread idling behind the list.
				this.game.uploadList = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.score,
						this.game.canvas);
				EggCanvas.midlet.display.setCurrent(this.game.uploadList);
				
				EggCanvas.stateTicks = 0;
				EggCanvas.gameState = 0;

				GraphicsUtil.clearScreen(this.game.imgBackGraphics);
				this.game.uploadList = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.score,
						this.game.canvas);
				EggCanvas.midlet.display.setCurrent(this.game.uploadList);
				EggCanvas.resetScores();
				
				
				
				
			// state 7: game won
			} else if (EggCanvas.gameState == 7) {
				// Win screen: at stateTicks 0 the background and both text lines are drawn and
				// repainted, then gameState drops to 0 and the upload list takes the display
				// before the scores are reset.
				if (EggCanvas.stateTicks == 0) {
					GraphicsUtil.clearScreen(this.game.imgBackGraphics);
					GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, 0, EggCanvas.background);

					String s1;
					if (EggCanvas.languageId == 1)
						s1 = "USTED GANA EL JUEGO!";
					else {
						s1 = "YOU WIN THE GAME!";
					}
					this.game.imgBackGraphics.getFont().stringWidth(s1);
					GraphicsUtil.drawCenteredText(this.game.imgBackGraphics,
							(EggCanvas.canvasheight - 12) / 2 - 10, s1);
					String s3;
					if (EggCanvas.languageId == 1)
						s3 = new StringBuffer().append("USTED GANA").append(EggCanvas.score).append(" PUNTOS.")
								.toString();
					else {
						s3 = new StringBuffer().append("YOU WIN ").append(EggCanvas.score).append(" POINTS.")
								.toString();
					}
					this.game.imgBackGraphics.getFont().stringWidth(s3);
					GraphicsUtil.drawCenteredText(this.game.imgBackGraphics,
							(EggCanvas.canvasheight - 12) / 2 + 6, s3);
					this.game.repaint();
					EggCanvas.stateTicks = 0;
					EggCanvas.gameState = 0;

					GraphicsUtil.clearScreen(this.game.imgBackGraphics);
					this.game.uploadList = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet,
							EggCanvas.score, this.game.canvas);
					Display.getDisplay(EggCanvas.midlet).setCurrent(this.game.uploadList);
					EggCanvas.resetScores();
				}

				// stateTicks 1 scrolls textLines. Each pass draws up to textRows lines starting at
				// textOffset, 13 pixels apart from y 63, then waits one second and advances the
				// offset; indexes outside the list are skipped.
				if (EggCanvas.stateTicks == 1) {
					
					
					GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 63, EggCanvas.canvaswidth,
							EggCanvas.canvasheight - 63, -2);

					int i;
					for (i = 0; i < EggCanvas.textRows; i++) {
						if ((i + EggCanvas.textOffset < 0)
								|| (i + EggCanvas.textOffset >= EggCanvas.textLines.size())) {
							continue;
						}

						GraphicsUtil.drawText(this.game.imgBackGraphics, 4, 63 + i * 13,
								(String) EggCanvas.textLines.elementAt(i + EggCanvas.textOffset));
					}

					
					this.game.repaint();
					EggCanvas.sleepMs(1000);


					// After the loop i equals textRows. Example: 10 lines and 5 rows keep
					// scrolling until textOffset is 7, when two blank rows follow the last line;
					// then the end marker goes on the bottom row and stateTicks 2 stops the
					// scroll.
					if (i + EggCanvas.textOffset < EggCanvas.textLines.size() + 2)
						EggCanvas.textOffset++;
					else {
						EggCanvas.stateTicks = 2;
						GraphicsUtil.drawText(this.game.imgBackGraphics,
								(EggCanvas.canvaswidth - this.game.imgBackGraphics.getFont().stringWidth("-THE END-")) / 2,
								63 + 13 * (EggCanvas.textRows - 1), "-THE END-");

						this.game.repaint();
					}

				} else {
					// Any other stateTicks under the win state only sleeps.
					EggCanvas.sleepMs(300);
				}
			} else
				EggCanvas.sleepMs(300);
		}
	}

	/**
	 * Stores the canvas and arms the loop; the caller still has to start the thread.
	 */
	public GameLoop(EggCanvas game) {
		this.game = game;
		this.running = true;
	}
}
