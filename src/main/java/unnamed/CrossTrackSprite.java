/*
 * Loads four cross-track images once per instance and scales them with Util.scaleImage to sizes
 * taken from TrafficCanvas.instance's player screen size, with a different size pair for portrait
 * and landscape. Each image is wrapped in its own Sprite, and paint draws only the sprite whose
 * index equals type, at the position given at construction.
 */
package unnamed;

import com.sensiblemobiles.TrafficControl.Util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CrossTrackSprite {

    /**
     * x and y go to setRefPixelPosition, and no reference pixel is defined, so they place the
     * sprite's top-left corner.
     */
    private int x = 0, y = 0, type;
    private Sprite[] sprites = new Sprite[5];
    private Image[] images = new Image[5];

    public CrossTrackSprite(int x, int y, int type) {

        this.x = x;
        this.y = y;
        this.type = type;



        try {
            // Slot 0 is never filled, so type must be 1 to 4; images 1 and 3 get one size, 2 and
            // 4 another.
            for (int i = 1; i < 5; i++) {
                images[i] = Image.createImage("/res/game/cross_track" + i + ".png");

                if (i == 1 || i == 3) 
                
                    {
                       // TrafficCanvas.portrait and TrafficCanvas.instance must already be set
                       // when a CrossTrackSprite is built, because every scaling call reads them.
                       if (TrafficCanvas.portrait)
                      images[i] = Util.scaleImage(images[i],Util.percentOf(TrafficCanvas.instance.playerScreenWidth,29),Util.percentOf(TrafficCanvas.instance.playerScreenHeight,26));
                           else   
                  images[i] = Util.scaleImage(images[i],Util.percentOf(TrafficCanvas.instance.playerScreenWidth,17),Util.percentOf(TrafficCanvas.instance.playerScreenHeight,29));
                       
                        
                }
                else
                {  if (TrafficCanvas.portrait)
                    images[i] = Util.scaleImage(images[i],Util.percentOf(TrafficCanvas.instance.playerScreenWidth,46),Util.percentOf(TrafficCanvas.instance.playerScreenHeight,45));
                        else
                         images[i] = Util.scaleImage(images[i],Util.percentOf(TrafficCanvas.instance.playerScreenWidth,27),Util.percentOf(TrafficCanvas.instance.playerScreenHeight,46));
                }
          sprites[i] = new Sprite(images[i]);



               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int framX2 = (images[1].getWidth());
        final int framX3 = (images[3].getWidth());


    }

    /**
     * The position is applied again on every paint because all four sprites share the one x and y.
     */
    public final void paint(Graphics g) {
        sprites[type].setRefPixelPosition(x, y);
        sprites[type].paint(g);

    }
}
