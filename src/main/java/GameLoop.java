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
					GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, EggCanvas.cheight, this.game.offImg);

					if ((EggCanvas.ix1 + EggCanvas.idx1 >= EggCanvas.ixs)
							&& (EggCanvas.ix1 + EggCanvas.idx1 <= EggCanvas.iys - EggCanvas.Width)) {
						if (EggCanvas.icd
								&& (EggCanvas.canvaswidth / 2 - 7 - (EggCanvas.ix1 + EggCanvas.idx1))
										* (EggCanvas.canvaswidth / 2 - 7 - EggCanvas.ix1) < 0)
							EggCanvas.idy1 = -EggCanvas.idy1;
					} else {
						EggCanvas.idx1 = -EggCanvas.idx1;
						EggCanvas.idy1 = -EggCanvas.idy1;
					}

					if ((EggCanvas.nx1 + EggCanvas.dx1 >= EggCanvas.nsx)
							&& (EggCanvas.nx1 + EggCanvas.dx1 <= EggCanvas.nsy
									- EggCanvas.Width)) {
						if (EggCanvas.nd
								&& (EggCanvas.canvaswidth / 2 - 7 - (EggCanvas.nx1 + EggCanvas.dx1))
										* (EggCanvas.canvaswidth / 2 - 7 - EggCanvas.nx1) < 0)
							EggCanvas.dy1 = -EggCanvas.dy1;
					} else {
						EggCanvas.dx1 = -EggCanvas.dx1;
						EggCanvas.dy1 = -EggCanvas.dy1;
					}

					this.accumX += Math.abs(EggCanvas.idx1) * EggCanvas.idy1;
					this.accumY += Math.abs(EggCanvas.dx1) * EggCanvas.dy1;
					EggCanvas.ix1 += EggCanvas.idx1;
					EggCanvas.iy1 = EggCanvas.iiy1 + this.accumX / 4;
					EggCanvas.nx1 += EggCanvas.dx1;
					EggCanvas.ny1 = EggCanvas.yposizero + this.accumY / 4;
					EggCanvas.time_pause++;

					this.game.drawStatus();
				}
				switch (EggCanvas.pauseState) {
				case 0:
					EggCanvas.launchTimer++;

					if (EggCanvas.launchTimer < 2) {
						EggCanvas.ballX = EggCanvas.displaywidth + 5;
						this.game.drawFallFrame();
					} else {
						EggCanvas.ballX = EggCanvas.ix1;
						EggCanvas.ballY = EggCanvas.iy1 - 12 + (EggCanvas.launchTimer - 3) * 3;
						EggCanvas.ballFrame = 0;
						this.game.drawFallFrame();
						if (EggCanvas.launchTimer < 5) {
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg, EggCanvas.ballX - 5,
									EggCanvas.cheight + EggCanvas.ballY * EggCanvas.rspacing / 52 - 21,
									25, 23, 55, 57);
						}
						if (EggCanvas.launchTimer >= 5) {
							EggCanvas.launchTimer = 0;
							EggCanvas.ballY = EggCanvas.iy1;
							EggCanvas.pauseState = 1;
						}
					}
					break;
				case 1:
					EggCanvas.ballX = EggCanvas.ix1;
					this.game.drawLaunchFrame();
					break;
				case 2:
					EggCanvas.iy1 = EggCanvas.iy1 + 3;
					EggCanvas.ballX = EggCanvas.ix1;
					EggCanvas.ballY = EggCanvas.iy1;
					EggCanvas.ballFrame = 0;
					this.game.drawLaunchFrame();
					EggCanvas.pauseState = 3;
					EggCanvas.launchTimer = 0;
					EggCanvas.iy1 = EggCanvas.iy1 - 3;
					EggCanvas.ballY = EggCanvas.iy1;
					break;
				case 3:
					EggCanvas.ballY = EggCanvas.ballY + EggCanvas.ballVelocity;
					EggCanvas.ballVelocity = EggCanvas.ballVelocity + 4;
					EggCanvas.ballFrame++;
					if (EggCanvas.ballFrame > 4)
						EggCanvas.ballFrame = 0;
					if ((!EggCanvas.caught) && (EggCanvas.ballVelocity >= 0)
							&& (EggCanvas.ballY + EggCanvas.ballVelocity >= EggCanvas.ny1)) {
						EggCanvas.caught = true;
						if ((EggCanvas.ballX > EggCanvas.nx1 - 6)
								&& (EggCanvas.ballX < EggCanvas.nx1 + 6)) {
							EggCanvas.launchTimer = 0;
							if (EggCanvas.islevelUpdated)
								EggCanvas.pauseState = 8;
							else
								EggCanvas.pauseState = 4;
						}
					} else if ((EggCanvas.islevelUpdated) && (EggCanvas.ballY + EggCanvas.ballVelocity >= EggCanvas.iy1)) {
						EggCanvas.launchTimer = 0;
						EggCanvas.pauseState = 9;
					} else if ((EggCanvas.ballY + EggCanvas.ballVelocity) * EggCanvas.rspacing / 52 > EggCanvas.gameheight) {
						EggCanvas.launchTimer = 0;
						EggCanvas.pauseState = 5;
					}
					this.game.drawFallFrame();
					break;
				case 4:
					if (EggCanvas.launchTimer == 0) {
						EggCanvas.ny1 = EggCanvas.ny1 + 2;
					} else if (EggCanvas.launchTimer == 2) {
						EggCanvas.ny1 = EggCanvas.ny1 - 2;
					}
					EggCanvas.ballY = EggCanvas.ny1;
					EggCanvas.ballX = EggCanvas.nx1;
					EggCanvas.ballFrame = 0;
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer > 3) {
						EggCanvas.launchTimer = -1;
						EggCanvas.pauseState = 6;
						EggCanvas.thirdSetUp();
						EggCanvas.startY = EggCanvas.startX;
						EggCanvas.targetX = EggCanvas.ballY;
						EggCanvas.targetY = EggCanvas.iy1;
						EggCanvas.step = EggCanvas.ny1;
						EggCanvas.bonus = EggCanvas.ty1;
					}
					this.game.drawCatchFrame();
					break;
				case 5:
					EggCanvas.launchTimer++;

					this.game.drawFallFrame();

					if (EggCanvas.ballY * EggCanvas.rspacing / 52 > EggCanvas.gameheight)
						this.game.imgBackGraphics.drawImage(EggCanvas.fire, EggCanvas.ballX - 7,
								EggCanvas.canvasheight - EggCanvas.fire.getHeight(), 17);
					else {
						this.game.imgBackGraphics.drawImage(EggCanvas.fire, EggCanvas.ballX - 7,
								EggCanvas.canvasheight - EggCanvas.fire.getHeight(), 0);
					}
					if (EggCanvas.launchTimer > 3) {
						EggCanvas.temp--;
						if (EggCanvas.temp < 0) {
							EggCanvas.launchTimer = 3;
							EggCanvas.ballX = EggCanvas.displaywidth + 1;
							EggCanvas.gameState = 6;
						} else {
							EggCanvas.launchTimer = 0;
							this.game.drawEggCount();
							this.game.timerfunction(EggCanvas.time_pause / 10);
							EggCanvas.pauseState = 0;
						}
					}
					break;
				case 6:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer == 6) {
						EggCanvas.eggindex++;
						EggCanvas.timeLimit += 10;
						EggCanvas.nextSetUp();

						GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.canvaswidth, EggCanvas.canvasheight, 8438015);
						GraphicsUtil.drawImage(this.game.imgBackGraphics, 0,
								EggCanvas.canvasheight - EggCanvas.bottom_offset, EggCanvas.mountain);

						this.game.drawStatus();
						GraphicsUtil.drawImage(this.game.offImgGraphics, 0, -EggCanvas.cheight, this.game.imgBack);
						this.game.drawLaunchFrame();

						EggCanvas.launchTimer++;
					} else if (EggCanvas.launchTimer >= 7) {
						EggCanvas.launchTimer = 0;
						this.accumY = 0;
						this.accumX = 0;
						if (EggCanvas.eggindex == EggCanvas.margin) {
							EggCanvas.pauseState = 7;

							if (EggCanvas.level < 2) {
								GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
										(EggCanvas.canvaswidth - 64) / 2,
										EggCanvas.cheight + (EggCanvas.gameheight - 32) / 2 + 18, 64, 14, 0, 22);
							}
						} else
							EggCanvas.pauseState = 1;
					} else {
						if (EggCanvas.launchTimer >= 1) {
							EggCanvas.eggY = EggCanvas.launchTimer * EggCanvas.next_size / 5;
							EggCanvas.startX = EggCanvas.startY + EggCanvas.launchTimer
									* (EggCanvas.next_size * EggCanvas.rspacing / 52) / 5;
							EggCanvas.ballY = EggCanvas.targetX + EggCanvas.eggY;
							EggCanvas.iy1 = EggCanvas.targetY + EggCanvas.eggY;
							EggCanvas.ny1 = EggCanvas.step + EggCanvas.eggY;
							EggCanvas.ty1 = EggCanvas.bonus + EggCanvas.eggY;

							GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.canvaswidth, EggCanvas.canvasheight,
									8438015);
							GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, EggCanvas.canvasheight
									- EggCanvas.bottom_offset, EggCanvas.mountain);
							GraphicsUtil.drawImage(this.game.imgBackGraphics, EggCanvas.tx1,
									EggCanvas.cheight
											+ EggCanvas.ty1 * EggCanvas.rspacing / 52, EggCanvas.basket);

							this.game.drawCatchFrame();
							this.game.drawStatus();
						}
					}
					break;
				case 7:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer == 7) {
						EggCanvas.islevelUpdated = true;
						EggCanvas.pauseState = 1;
					}
					break;
				case 8:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer < 10) {
						this.game.drawCatchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
									(EggCanvas.canvaswidth - 80) / 2,
									EggCanvas.cheight + (EggCanvas.gameheight - 15) / 2, 80, 15, 0, 36);

							if (EggCanvas.level == 1) {
								GraphicsUtil.fillRect(this.game.imgBackGraphics,
										(EggCanvas.canvaswidth - 80) / 2 + 61,
										EggCanvas.cheight + (EggCanvas.gameheight - 15) / 2, 9, 11, 8438015);
								GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
										(EggCanvas.canvaswidth - 80) / 2 + 61,
										EggCanvas.cheight + (EggCanvas.gameheight - 15) / 2, 9, 11, 71, 25);
							}

							if (EggCanvas.launchTimer == 4) {
								if (EggCanvas.level == 0)
									EggCanvas.temp += 3;
								else {
									EggCanvas.temp += 7;
								}
								this.game.drawEggCount();
							}
						}
					} else {
						EggCanvas.timeLimit += EggCanvas.threshold;
						EggCanvas.launchTimer = -10;
						EggCanvas.pauseState = 10;
					}
					break;
				case 9:
					EggCanvas.launchTimer++;
					if (EggCanvas.launchTimer < 10) {
						this.game.drawLaunchFrame();
						if (EggCanvas.level < 2) {
							GraphicsUtil.drawRegion(this.game.imgBackGraphics, EggCanvas.miniegg,
									(EggCanvas.canvaswidth - 52) / 2,
									EggCanvas.cheight + (EggCanvas.gameheight - 15) / 2, 52, 15, 0, 51);
						}
					} else {
						EggCanvas.launchTimer = -10;
						EggCanvas.pauseState = 10;
					}
					break;
				case 10:
					this.game.levelUp();
				}

				this.game.repaint();

				EggCanvas.sleepMs(100);
				
				
			// state 6: game over
			} else if ((EggCanvas.gameState == 6)) {
				GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 0, EggCanvas.displaywidth, EggCanvas.canvasheight,
						-5);

				String s;
				if (EggCanvas.str_id == 1)
					s = "JUEGO ENCIMA";
				else {
					s = "GAME OVER.";
				}
				for (int i = 0; i <= s.length(); i++) {
					GraphicsUtil.drawTextColored(this.game.imgBackGraphics,
							(EggCanvas.canvaswidth - this.game.imgBackGraphics.getFont().stringWidth(s)) / 2,
							(EggCanvas.canvasheight - 12) / 2 - 15, -2, s.substring(0, i));
					if (i == s.length()) {
						String s2;
						if (EggCanvas.str_id == 1)
							s2 = new StringBuffer().append("USTED GANA").append(EggCanvas.timeLimit).append(" PUNTOS.")
									.toString();
						else {
							s2 = new StringBuffer().append("YOU WIN ").append(EggCanvas.timeLimit).append(" POINTS.")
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
				
				this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.timeLimit,
						this.game.canvas);
				EggCanvas.midlet.display.setCurrent(this.game.overlay);
				
				EggCanvas.launchTimer = 0;
				EggCanvas.gameState = 0;

				GraphicsUtil.clearScreen(this.game.imgBackGraphics);
				this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, EggCanvas.timeLimit,
						this.game.canvas);
				EggCanvas.midlet.display.setCurrent(this.game.overlay);
				EggCanvas.resetScores();
				
				
				
				
			// state 7: game won
			} else if (EggCanvas.gameState == 7) {
				if (EggCanvas.launchTimer == 0) {
					GraphicsUtil.clearScreen(this.game.imgBackGraphics);
					GraphicsUtil.drawImage(this.game.imgBackGraphics, 0, 0, EggCanvas.background);

					String s1;
					if (EggCanvas.str_id == 1)
						s1 = "USTED GANA EL JUEGO!";
					else {
						s1 = "YOU WIN THE GAME!";
					}
					this.game.imgBackGraphics.getFont().stringWidth(s1);
					GraphicsUtil.drawCenteredText(this.game.imgBackGraphics,
							(EggCanvas.canvasheight - 12) / 2 - 10, s1);
					String s3;
					if (EggCanvas.str_id == 1)
						s3 = new StringBuffer().append("USTED GANA").append(EggCanvas.timeLimit).append(" PUNTOS.")
								.toString();
					else {
						s3 = new StringBuffer().append("YOU WIN ").append(EggCanvas.timeLimit).append(" POINTS.")
								.toString();
					}
					this.game.imgBackGraphics.getFont().stringWidth(s3);
					GraphicsUtil.drawCenteredText(this.game.imgBackGraphics,
							(EggCanvas.canvasheight - 12) / 2 + 6, s3);
					this.game.repaint();
					EggCanvas.launchTimer = 0;
					EggCanvas.gameState = 0;

					GraphicsUtil.clearScreen(this.game.imgBackGraphics);
					this.game.overlay = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet,
							EggCanvas.timeLimit, this.game.canvas);
					Display.getDisplay(EggCanvas.midlet).setCurrent(this.game.overlay);
					EggCanvas.resetScores();
				}

				if (EggCanvas.launchTimer == 1) {
					
					
					GraphicsUtil.fillRect(this.game.imgBackGraphics, 0, 63, EggCanvas.canvaswidth,
							EggCanvas.canvasheight - 63, -2);

					int i;
					for (i = 0; i < EggCanvas.rheight; i++) {
						if ((i + EggCanvas.textOffset < 0)
								|| (i + EggCanvas.textOffset >= EggCanvas.textpixels.size())) {
							continue;
						}

						GraphicsUtil.drawText(this.game.imgBackGraphics, 4, 63 + i * 13,
								(String) EggCanvas.textpixels.elementAt(i + EggCanvas.textOffset));
					}

					
					this.game.repaint();
					EggCanvas.sleepMs(1000);


					if (i + EggCanvas.textOffset < EggCanvas.textpixels.size() + 2)
						EggCanvas.textOffset++;
					else {
						EggCanvas.launchTimer = 2;
						GraphicsUtil.drawText(this.game.imgBackGraphics,
								(EggCanvas.canvaswidth - this.game.imgBackGraphics.getFont().stringWidth("-THE END-")) / 2,
								63 + 13 * (EggCanvas.rheight - 1), "-THE END-");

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
