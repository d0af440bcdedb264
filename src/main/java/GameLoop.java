import javax.microedition.lcdui.Display;

public final class GameLoop extends Thread {
	
	private boolean running;
	private int accumX;
	private int accumY;
	private final EggCanvas game;

	public final void run() {
		while (this.running) {
			// state 4: playing
			if (EggCanvas.gameState == 4) {
				if ((EggCanvas.pauseState != 6) && (EggCanvas.pauseState != 7) && (EggCanvas.pauseState != 10)) {
					GraphicsUtil.drawImageAt(this.game.backGraphics, 0, EggCanvas.headerHeight, this.game.panelImage);

					if ((EggCanvas.curBasketX + EggCanvas.curDX >= EggCanvas.curSpeedX)
							&& (EggCanvas.curBasketX + EggCanvas.curDX / 2 <= EggCanvas.curSpeedY - EggCanvas.basketWidth)) {
						if (EggCanvas.curDirection
								&& (EggCanvas.bufferWidth / 2 - 7 - (EggCanvas.curBasketX + EggCanvas.curDX))
										* (EggCanvas.bufferWidth / 2 - 7 - EggCanvas.curBasketX) < 0)
							EggCanvas.curDY = -EggCanvas.curDY;
					} else {
						EggCanvas.curDX = -EggCanvas.curDX;
						EggCanvas.curDY = -EggCanvas.curDY;
					}

					if ((EggCanvas.nextBasketX + EggCanvas.nextDX >= EggCanvas.nextSpeedX)
							&& (EggCanvas.nextBasketX + EggCanvas.nextDX <= EggCanvas.nextSpeedY
									- EggCanvas.basketWidth)) {
						if (EggCanvas.nextDirection
								&& (EggCanvas.bufferWidth / 2 - 7 - (EggCanvas.nextBasketX + EggCanvas.nextDX))
										* (EggCanvas.bufferWidth / 2 - 7 - EggCanvas.nextBasketX) < 0)
							EggCanvas.nextDY = -EggCanvas.nextDY;
					} else {
						EggCanvas.nextDX = -EggCanvas.nextDX;
						EggCanvas.nextDY = -EggCanvas.nextDY;
					}

					this.accumX += Math.abs(EggCanvas.curDX) * EggCanvas.curDY;
					this.accumY += Math.abs(EggCanvas.nextDX) * EggCanvas.nextDY;
					EggCanvas.curBasketX += EggCanvas.curDX;
					EggCanvas.curEggY = EggCanvas.curBallBaseY + this.accumX / 4;
					EggCanvas.nextBasketX += EggCanvas.nextDX;
					EggCanvas.nextEggY = EggCanvas.nextBallY + this.accumY / 4;
					EggCanvas.fallTimer++;

					this.game.drawHud();
				}
				switch (EggCanvas.pauseState) {
				case 0:
					EggCanvas.launchTimer++;

					if (EggCanvas.launchTimer < 2) {
						EggCanvas.ballCol = EggCanvas.screenWidth + 5;
						this.game.drawFallFrame();
					} else {
						EggCanvas.ballCol = EggCanvas.curBasketX;
						EggCanvas.ballSlot = EggCanvas.curEggY - 12 + (EggCanvas.launchTimer - 3) * 3;
						EggCanvas.ballFrame = 0;
						this.game.drawFallFrame();
						if (EggCanvas.launchTimer < 5) {
							GraphicsUtil.drawClippedImage(this.game.backGraphics, EggCanvas.letterImage, EggCanvas.ballCol - 5,
									EggCanvas.headerHeight + EggCanvas.ballSlot * EggCanvas.rowSpacing / 52 - 21,
									25, 23, 55, 57);
						}
						if (EggCanvas.launchTimer >= 5) {
							EggCanvas.launchTimer = 0;
							EggCanvas.ballSlot = EggCanvas.curEggY;
							EggCanvas.pauseState = 1;
						}
					}
					break;
				case 1:
					EggCanvas.ballCol = EggCanvas.curBasketX;
					this.game.drawLaunchFrame();
					break;
				case 2:
					EggCanvas.curEggY = EggCanvas.curEggY + 3;
					EggCanvas.ballCol = EggCanvas.curBasketX;
					EggCanvas.ballSlot = EggCanvas.curEggY;
					EggCanvas.ballFrame = 0;
					this.game.drawLaunchFrame();
					EggCanvas.pauseState = 3;
					EggCanvas.launchTimer = 0;
					EggCanvas.curEggY = EggCanvas.curEggY - 3;
					EggCanvas.ballSlot = EggCanvas.curEggY;
					break;
				case 3:
					EggCanvas.ballSlot = EggCanvas.ballSlot + EggCanvas.launchY;
					EggCanvas.launchY = EggCanvas.launchY + 4;
					EggCanvas.ballFrame++;
					if (EggCanvas.ballFrame > 4)
						EggCanvas.ballFrame = 0;
					if ((!EggCanvas.ballReleased) && (EggCanvas.launchY >= 0)
							&& (EggCanvas.ballSlot + EggCanvas.launchY >= EggCanvas.nextEggY)) {
						EggCanvas.ballReleased = true;
						if ((EggCanvas.ballCol > EggCanvas.nextBasketX - 6)
								&& (EggCanvas.ballCol < EggCanvas.nextBasketX + 6)) {
							EggCanvas.launchTimer = 0;
							if (EggCanvas.levelDone)
								EggCanvas.pauseState = 8;
							else
								EggCanvas.pauseState = 4;
						}
					} else if ((EggCanvas.levelDone) && (EggCanvas.ballSlot + EggCanvas.launchY >= EggCanvas.curEggY)) {
						EggCanvas.launchTimer = 0;
						EggCanvas.pauseState = 9;
					} else if ((EggCanvas.ballSlot + EggCanvas.launchY) * EggCanvas.rowSpacing / 52 > EggCanvas.playHeight) {
						EggCanvas.launchTimer = 0;
						EggCanvas.pauseState = 5;
					}
					this.game.drawFallFrame();
					break;
				case 4:
					if (EggCanvas.launchTimer == 0) {
						EggCanvas.nextEggY = EggCanvas.nextEggY + 2;
					} else if (EggCanvas.launchTimer == 2) {
						EggCanvas.nextEggY = EggCanvas.nextEggY - 2;
					}
					EggCanvas.ballSlot = EggCanvas.nextEggY;
					EggCanvas.ballCol = EggCanvas.nextBasketX;
					EggCanvas.ballFrame = 0;
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer > 3) {
						EggCanvas.launchTimer = -1;
						EggCanvas.pauseState = 6;
						EggCanvas.loadThirdRowState();
						EggCanvas.ballSpacing = EggCanvas.missCount;
						EggCanvas.score = EggCanvas.ballSlot;
						EggCanvas.ballLimit = EggCanvas.curEggY;
						EggCanvas.flightStep = EggCanvas.nextEggY;
						EggCanvas.flightCount = EggCanvas.thirdEggY;
					}
					this.game.drawCatchFrame();
					break;
				case 5:
					EggCanvas.launchTimer++;

					this.game.drawFallFrame();

					if (EggCanvas.ballSlot * EggCanvas.rowSpacing / 52 > EggCanvas.playHeight)
						this.game.backGraphics.drawImage(EggCanvas.fireImage, EggCanvas.ballCol - 7,
								EggCanvas.bufferHeight - EggCanvas.fireImage.getHeight(), 17);
					else {
						this.game.backGraphics.drawImage(EggCanvas.fireImage, EggCanvas.ballCol - 7,
								EggCanvas.bufferHeight - EggCanvas.fireImage.getHeight(), 0);
					}
					if (EggCanvas.launchTimer > 3) {
						EggCanvas.eggsRemaining--;
						if (EggCanvas.eggsRemaining < 0) {
							EggCanvas.launchTimer = 3;
							EggCanvas.ballCol = EggCanvas.screenWidth + 1;
							EggCanvas.gameState = 6;
						} else {
							EggCanvas.launchTimer = 0;
							this.game.drawEggCounter();
							this.game.drawTimer(EggCanvas.fallTimer / 10);
							EggCanvas.pauseState = 0;
						}
					}
					break;
				case 6:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer == 6) {
						EggCanvas.eggIndex++;
						EggCanvas.timeLimit += 10;
						EggCanvas.loadRowState();

						GraphicsUtil.fillRectColor(this.game.backGraphics, 0, 0, EggCanvas.bufferWidth, EggCanvas.bufferHeight, 8438015);
						GraphicsUtil.drawImageAt(this.game.backGraphics, 0,
								EggCanvas.bufferHeight - EggCanvas.bottomMargin, EggCanvas.mountainImage);

						this.game.drawHud();
						GraphicsUtil.drawImageAt(this.game.panelGraphics, 0, -EggCanvas.headerHeight, this.game.backImage);
						this.game.drawLaunchFrame();

						EggCanvas.launchTimer++;
					} else if (EggCanvas.launchTimer >= 7) {
						EggCanvas.launchTimer = 0;
						this.accumY = 0;
						this.accumX = 0;
						if (EggCanvas.eggIndex == EggCanvas.topMargin) {
							EggCanvas.pauseState = 7;

							if (EggCanvas.level < 2) {
								GraphicsUtil.drawClippedImage(this.game.backGraphics, EggCanvas.letterImage,
										(EggCanvas.bufferWidth - 64) / 2,
										EggCanvas.headerHeight + (EggCanvas.playHeight - 32) / 2 + 18, 64, 14, 0, 22);
							}
						} else
							EggCanvas.pauseState = 1;
					} else {
						if (EggCanvas.launchTimer >= 1) {
							EggCanvas.yOffset = EggCanvas.launchTimer * EggCanvas.nextSize / 5;
							EggCanvas.missCount = EggCanvas.ballSpacing + EggCanvas.launchTimer
									* (EggCanvas.nextSize * EggCanvas.rowSpacing / 52) / 5;
							EggCanvas.ballSlot = EggCanvas.score + EggCanvas.yOffset;
							EggCanvas.curEggY = EggCanvas.ballLimit + EggCanvas.yOffset;
							EggCanvas.nextEggY = EggCanvas.flightStep + EggCanvas.yOffset;
							EggCanvas.thirdEggY = EggCanvas.flightCount + EggCanvas.yOffset;

							GraphicsUtil.fillRectColor(this.game.backGraphics, 0, 0, EggCanvas.bufferWidth, EggCanvas.bufferHeight,
									8438015);
							GraphicsUtil.drawImageAt(this.game.backGraphics, 0, EggCanvas.bufferHeight
									- EggCanvas.bottomMargin, EggCanvas.mountainImage);
							GraphicsUtil.drawImageAt(this.game.backGraphics, EggCanvas.thirdBasketX,
									EggCanvas.headerHeight
											+ EggCanvas.thirdEggY * EggCanvas.rowSpacing / 52, EggCanvas.basketImage);

							this.game.drawCatchFrame();
							this.game.drawHud();
						}
					}
					break;
				case 7:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer == 7) {
						EggCanvas.levelDone = true;
						EggCanvas.pauseState = 1;
					}
					break;
				case 8:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer < 10) {
						this.game.drawCatchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawClippedImage(this.game.backGraphics, EggCanvas.letterImage,
									(EggCanvas.bufferWidth - 80) / 2,
									EggCanvas.headerHeight + (EggCanvas.playHeight - 15) / 2, 80, 15, 0, 36);

							if (EggCanvas.level == 1) {
								GraphicsUtil.fillRectColor(this.game.backGraphics,
										(EggCanvas.bufferWidth - 80) / 2 + 61,
										EggCanvas.headerHeight + (EggCanvas.playHeight - 15) / 2, 9, 11, 8438015);
								GraphicsUtil.drawClippedImage(this.game.backGraphics, EggCanvas.letterImage,
										(EggCanvas.bufferWidth - 80) / 2 + 61,
										EggCanvas.headerHeight + (EggCanvas.playHeight - 15) / 2, 9, 11, 71, 25);
							}

							if (EggCanvas.launchTimer == 4) {
								if (EggCanvas.level == 0)
									EggCanvas.eggsRemaining += 3;
								else {
									EggCanvas.eggsRemaining += 7;
								}
								this.game.drawEggCounter();
							}
						}
					} else {
						EggCanvas.timeLimit += EggCanvas.maxTime;
						EggCanvas.launchTimer = -10;
						EggCanvas.pauseState = 10;
					}
					break;
				case 9:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer < 10) {
						this.game.drawLaunchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawClippedImage(this.game.backGraphics, EggCanvas.letterImage,
									(EggCanvas.bufferWidth - 52) / 2,
									EggCanvas.headerHeight + (EggCanvas.playHeight - 15) / 2, 52, 15, 0, 51);
						}
					} else {
						EggCanvas.launchTimer = -10;
						EggCanvas.pauseState = 10;
					}
					break;
				case 10:
					this.game.nextLevelOrWin();
				}

				this.game.repaint();

				EggCanvas.sleepMs(100);
				
				
			// state 6: game over
			} else if ((EggCanvas.gameState == 6)) {
				GraphicsUtil.fillRectColor(this.game.backGraphics, 0, 0, EggCanvas.screenWidth, EggCanvas.bufferHeight,
						-5);

				String s;
				if (EggCanvas.languageId == 1)
					s = "JUEGO ENCIMA";
				else {
					s = "GAME OVER.";
				}
				for (int i = 0; i <= s.length(); i++) {
					GraphicsUtil.drawTextColored(this.game.backGraphics,
							(EggCanvas.bufferWidth - this.game.backGraphics.getFont().stringWidth(s)) / 2,
							(EggCanvas.bufferHeight - 12) / 2 - 15, -2, s.substring(0, i));
					if (i == s.length()) {
						String s2;
						if (EggCanvas.languageId == 1)
							s2 = new StringBuffer().append("USTED GANA").append(EggCanvas.timeLimit).append(" PUNTOS.")
									.toString();
						else {
							s2 = new StringBuffer().append("YOU WIN ").append(EggCanvas.timeLimit).append(" POINTS.")
									.toString();
						}
						GraphicsUtil.drawTextColored(this.game.backGraphics,
								(EggCanvas.bufferWidth - this.game.backGraphics.getFont().stringWidth(s2)) / 2,
								(EggCanvas.bufferHeight - 12) / 2 + 4, -2, s2);
					}
					this.game.repaint();
					EggCanvas.sleepMs(300);
				}

				EggCanvas.sleepMs(100);
				System.out.println("++++++++++UpLo");
				
				this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.timeLimit,
						this.game.self);
				EggCanvas.midlet.display.setCurrent(this.game.overlay);
				
				EggCanvas.launchTimer = 0;
				EggCanvas.resetCounters();
				EggCanvas.gameState = 0;

				GraphicsUtil.clearScreen(this.game.backGraphics);
				this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.timeLimit,
						this.game.self);
				EggCanvas.midlet.display.setCurrent(this.game.overlay);
				
				
				
				
			// state 7: game won
			} else if (EggCanvas.gameState == 7) {
				if (EggCanvas.launchTimer == 0) {
					GraphicsUtil.clearScreen(this.game.backGraphics);
					GraphicsUtil.drawImageAt(this.game.backGraphics, 0, 0, EggCanvas.finalImage);

					String s1;
					if (EggCanvas.languageId == 1)
						s1 = "USTED GANA EL JUEGO!";
					else {
						s1 = "YOU WIN THE GAME!";
					}
					this.game.backGraphics.getFont().stringWidth(s1);
					GraphicsUtil.drawCenteredText(this.game.backGraphics,
							(EggCanvas.bufferHeight - 12) / 2 - 10, s1);
					String s3;
					if (EggCanvas.languageId == 1)
						s3 = new StringBuffer().append("USTED GANA").append(EggCanvas.timeLimit).append(" PUNTOS.")
								.toString();
					else {
						s3 = new StringBuffer().append("YOU WIN ").append(EggCanvas.timeLimit).append(" POINTS.")
								.toString();
					}
					this.game.backGraphics.getFont().stringWidth(s3);
					GraphicsUtil.drawCenteredText(this.game.backGraphics,
							(EggCanvas.bufferHeight - 12) / 2 + 6, s3);
					this.game.repaint();
					EggCanvas.launchTimer = 0;
					EggCanvas.resetCounters();
					EggCanvas.gameState = 0;

					GraphicsUtil.clearScreen(this.game.backGraphics);
					this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet,
							EggCanvas.timeLimit, this.game.self);
					Display.getDisplay(EggCanvas.midlet).setCurrent(this.game.overlay);
				}

				if (EggCanvas.launchTimer == 1) {
					
					
					GraphicsUtil.fillRectColor(this.game.backGraphics, 0, 63, EggCanvas.bufferWidth,
							EggCanvas.bufferHeight - 63, -2);

					int i;
					for (i = 0; i < EggCanvas.rowHeight; i++) {
						if ((i + EggCanvas.scrollOffset < 0)
								|| (i + EggCanvas.scrollOffset >= EggCanvas.textLines.size())) {
							continue;
						}

						GraphicsUtil.drawText(this.game.backGraphics, 4, 63 + i * 13,
								(String) EggCanvas.textLines.elementAt(i + EggCanvas.scrollOffset));
					}

					
					this.game.repaint();
					EggCanvas.sleepMs(1000);


					if (i + EggCanvas.scrollOffset < EggCanvas.textLines.size() + 2)
						EggCanvas.scrollOffset++;
					else {
						EggCanvas.launchTimer = 2;
						GraphicsUtil.drawText(this.game.backGraphics,
								(EggCanvas.bufferWidth - this.game.backGraphics.getFont().stringWidth("-THE END-")) / 2,
								63 + 13 * (EggCanvas.rowHeight - 1), "-THE END-");

						this.game.repaint();
					}

				} else {
					EggCanvas.sleepMs(300);
				}
			} else
				EggCanvas.sleepMs(300);
		}
	}

	public GameLoop(EggCanvas game) {
		this.game = game;
		this.running = true;
	}
}
