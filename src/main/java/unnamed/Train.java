/*
 * A train on one of six lanes: stages 1–3 start at the left edge and stages 4–6 at the right, with
 * lane heights taken from the screen height. paint both draws and advances the train, moving x by
 * speed each call toward the opposite edge. After setMode and startMoving, each paint also moves y
 * by speed, up or down according to TrafficCanvas.upDown. A tick counter ends the move after
 * oneTrackTicks or twoTrackTicks calls, and the stage then changes by 1 or 2. The train image
 * holds six equal-width frames, and frame picks the one to draw.
 */
package unnamed;

import com.sensiblemobiles.TrafficControl.Util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Train {

    private int x;
    private int y;
    private Sprite sprite;
    /**
     * Pixels per paint call, used for both horizontal and vertical steps.
     */
    private int speed = 2;
    private int screenHeight;
    private int screenWidth;
    private int frameWidth;
    private boolean moving;
    private int stage;
    /**
     * These defaults stay for landscape screens 400 pixels wide or less. On a 320x240 screen the
     * lanes are 40 pixels apart, and 20 ticks at speed 2 covers exactly 40 pixels.
     */
    private int oneTrackTicks = 20;
    private int twoTrackTicks = 40;
    private byte frame;
    private Image trainImage;
    private int counter;
    private int mode;
    private int trackIndex;
    private Image[] numberImages = new Image[5];

    public Train(int trainStage) {

        stage = trainStage;

        screenHeight = TrafficCanvas.instance.playerScreenHeight;
        screenWidth = TrafficCanvas.instance.playerScreenWidth;

        try {
            trainImage = Image.createImage("/res/game/train.png");

            // Portrait when width is less than height; the move lengths scale with screen height.
            if (screenWidth < screenHeight) {
                oneTrackTicks = Util.percentOf(screenHeight, 8);
                twoTrackTicks = Util.percentOf(screenHeight, 16);
                if (screenHeight > 400) {
                    trainImage = Util.scaleImage(trainImage, 450, Util.percentOf(screenWidth, 20));
                } else if (screenWidth < 240) {
                    trainImage = Util.scaleImage(trainImage, 204, Util.percentOf(screenWidth, 20));
                }
            } else if (screenWidth > 400 ) {

                oneTrackTicks = 30;
                twoTrackTicks = 60;
                trainImage = Util.scaleImage(trainImage, 450, Util.percentOf(screenHeight, 20));
            }
            // The image is six frames side by side. Frames 5 and 0 are used while level (stages
            // 1–3 and 4–6), 3 and 4 while moving up, 2 and 1 while moving down.
            frameWidth = trainImage.getWidth() / 6;
            sprite = new Sprite(trainImage, frameWidth, trainImage.getHeight());
            // Slot 0 stays null, and MIDP's drawImage throws on a null image, so setTrackIndex
            // must get 1 to 4 before the first paint.
            for (byte i = 1; i < 5; i++) {
                numberImages[i] = Image.createImage("/res/game/track_num" + i + ".png");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stage outside 1–6 leaves x, y and frame at 0.
        if (trainStage <= 3) {
            x = 0;

            frame = 5;
            if (trainStage == 1) {
                // The three lanes are at H/3, H/2 and 2H/3 with integer division; for H = 240 that
                // is 80, 120 and 160.
                y = screenHeight / 4 + screenHeight / 12;
            } else if (trainStage == 2) {
                y = screenHeight / 2;

            } else if (trainStage == 3) {
                y = (screenHeight / 2) + (screenHeight / 6);
            }
        } else if (trainStage > 3 && trainStage <= 6) {
            x = screenWidth;

            frame = 0;
            if (trainStage == 4) {
                y = (screenHeight / 4) + (screenHeight / 12);
            } else if (trainStage == 5) {
                y = (screenHeight / 2);

            } else if (trainStage == 6) {
                y = (screenHeight / 2) + (screenHeight / 6);

            }
        }

    }

    final public void paint(Graphics g) {
        sprite.setFrame(frame);
        
        if (screenWidth < screenHeight) {
            // The sprite is raised above y by Util.percentOf(..., 13) of the shorter screen side,
            // which is the width in portrait and the height in landscape.
            sprite.setRefPixelPosition(x, y-Util.percentOf(screenWidth, 13));
        } else {
            sprite.setRefPixelPosition(x, y-Util.percentOf(screenHeight, 13));
        }
        sprite.paint(g);
        // The track number is centred over the middle of one frame, one pixel above half the image
        // height above y.
        g.drawImage(numberImages[trackIndex], x + trainImage.getWidth() / 6 / 2, y - trainImage.getHeight() / 2 - 1, Graphics.VCENTER | Graphics.HCENTER);
        // Horizontal movement happens on every paint, so the train's speed depends on how often
        // paint is called.
        if (stage == 1 || stage == 2 || stage == 3) {
            x += speed;

        } else if (stage == 4 || stage == 5 || stage == 6) {
            x -= speed;

        }

        if (moving) {

            // Direction comes from TrafficCanvas.upDown on every tick, not from the
            // startMoving argument; 1 means up, toward lower stage numbers.
            if (TrafficCanvas.upDown == 1) {
                if (stage <= 3) {

                    frame = 3;
                    y -= speed;
                } else {
                    frame = 4;
                    y -= speed;

                }


                this.counter++;
                // The test is for equality, so mode must stay fixed during a move; mode 1 moves
                // one lane over oneTrackTicks ticks, and mode 2 moves two lanes over twoTrackTicks
                // ticks, at speed pixels per tick.
                if (this.counter == this.oneTrackTicks && this.mode == 1) {
                    // The counter is reset only here and in the other three end branches, so each
                    // move counts from zero.
                    this.counter = 0;
                    this.moving = false;
                    this.stage--;
                } else if (this.counter == this.twoTrackTicks && this.mode == 2) {
                    this.counter = 0;
                    this.moving = false;
                    // For example, stage 3 in mode 2 going up ends at stage 1.
                    this.stage -= 2;
                }
            } else {
                if (stage <= 3) {

                    frame = 2;
                    y += speed;
                } else {
                    frame = 1;
                    y += speed;

                }


                // For example, on a 320x240 screen, mode 1 going down from stage 1 takes 20 ticks
                // of 2 pixels, so y goes from 80 to 120, the lane of stage 2.
                this.counter++;
                if (this.counter == this.oneTrackTicks && this.mode == 1) {
                    this.counter = 0;
                    this.moving = false;
                    this.stage++;
                } else if (this.counter == this.twoTrackTicks && this.mode == 2) {
                    this.counter = 0;
                    this.moving = false;
                    this.stage = this.stage + 2;
                }

            }
        }
    }

    /**
     * This returns the same value as frameWidth: one sixth of the image width.
     */
    final public int getFrameWidth() {
        return (trainImage.getWidth() / 6);
    }

    final public int getImageHeight() {

        return (trainImage.getHeight());

    }

    final public Sprite getSprite() {
        return sprite;
    }

    final public int getX() {
        return x;
    }

    final public int getY() {
        return y;
    }

    final public int getStage() {
        return stage;
    }

    final public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;

    }

    final public byte getFrame() {
        return frame;
    }

    final public void setFrame(byte frame) {
        this.frame = frame;

    }

    final public int getTrackIndex() {
        return trackIndex;

    }

    /**
     * Only the flag is set here; mode must be set first with setMode, and counter is not reset
     * until a move ends.
     */
    final public void startMoving(boolean movingUp) {
        moving = true;
    }

    final public boolean isMoving() {
        return moving;

    }

    final public void setMode(int mode) {

        this.mode = mode;
    }
   
}
