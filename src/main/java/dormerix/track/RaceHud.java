/*
 * Draws the in-race overlay from static race state in RaceManager, GameState and HudImages:
 * position and lap bars, race clock, tachometer needle with speed readout, and nitro bar. The
 * constructor fixes the margin and the shared bar width once, so each draw method only adds icon
 * widths and margins to place its row. The three bars sit on one top row, with position on the
 * left, lap in the middle and the tachometer at the right edge; time and nitro get their own rows
 * below.
 */
package dormerix.track;

import dormerix.core.GameState;
import dormerix.core.TextDrawer;
import dormerix.graphics.Graphics;
import dormerix.system.HudImages;

final class RaceHud
{
	/**
	 * One sixth of the line height; e.g. a line height of 18 gives 3.
	 */
	private int margin;
	/**
	 * Screen width less four margins, the time icon and the tachometer. With width 240, margin 3,
	 * a 20-pixel time icon and a 60-pixel tachometer it is 240 - 12 - 20 - 60 = 148. Time and
	 * nitro bars use all of it; position uses a third.
	 */
	private int innerWidth;
	
	public RaceHud()
	{
		margin = GameState.primaryScreen.getLineHeight() / 6;
		innerWidth = GameState.screenWidth - margin - HudImages.timeIcon.getWidth() - margin - margin - margin - HudImages.tacho.getWidth();
	}
	
	public void drawLapCounter()
	{
		// Starts after the position icon and its one-third bar, so the lap counter lies to the
		// right of the position display.
		final int kX = margin + HudImages.positionIcon.getWidth() + margin + innerWidth / 3 + margin;
		final int kY = margin;

		Graphics.drawImage(HudImages.lapIcon, kX, kY, 20);

		final int circleWidthX = (margin + HudImages.lapIcon.getWidth()) + kX;
		// The bar runs from after the lap icon up to one margin before the tachometer.
		final int widthX = GameState.screenWidth - margin - HudImages.tacho.getWidth() - margin - circleWidthX;

		Graphics.drawRegion(HudImages.barBackground, 0, 0, widthX, HudImages.lapIcon.getHeight(), 0,
		           circleWidthX, kY, 20);

		// The lead player's lap is shown plus one, so the first lap reads 1.
		TextDrawer.draw(GameState.primaryScreen.toDisplay(
				(RaceManager.engine.getLeadPlayer().lap + 1) + " / " + RaceManager.lapCount),
		             circleWidthX, kY + margin / 2, 20, 0);
	}
	
	public void drawPosition(int stage)
	{
		// Records the placing in RaceManager.currentStage as a side effect of drawing it.
		RaceManager.currentStage = stage;
        int kX = GameState.primaryScreen.getLineHeight() / 6;
        int kY = GameState.primaryScreen.getLineHeight() / 6;
        Graphics.drawImage(HudImages.positionIcon, kX, kY, 20);
        int widthX = (2 * (GameState.primaryScreen.getLineHeight() / 6) + HudImages.positionIcon.getWidth());
        Graphics.drawRegion(HudImages.barBackground, 0, 0, innerWidth / 3, HudImages.positionIcon.getHeight(), 0, widthX, kY, 20);
        // The total is always printed as 8, whatever the player count.
        TextDrawer.draw(GameState.primaryScreen.toDisplay(" " + stage + " / 8"), widthX,
                     kY + margin / 2, 20, 0);
	}
	
	 public void drawRaceTime()
	    {
	        final int kX = margin;
	        // Second row: one icon height and a margin below the position row.
	        final int kY = margin + HudImages.positionIcon.getHeight() + margin;

	        Graphics.drawImage(HudImages.timeIcon, kX, kY, 20);

	        final int circleWidthX = margin + (margin + HudImages.timeIcon.getWidth());

	        try
	        {
	        	Graphics.drawRegion(HudImages.barBackground, 0, 0, innerWidth, HudImages.timeIcon.getHeight(), 0, circleWidthX, kY, 20);
	        }
	        catch (Exception e)
	        {
	            // A drawing failure is printed and skipped, so the clock text is still drawn.
	            e.printStackTrace();
	        }
	        
	        TextDrawer.draw(GameState.primaryScreen.toDisplay(TextDrawer.formatTime(RaceManager.raceTime)), circleWidthX,
	                	 kY + margin / 2, 20, 0);
	    }
	
	public void drawTachometer()
    {
		final int tachoX = GameState.screenWidth - margin - HudImages.tacho.getWidth();
		final int tachoY = margin;

		Graphics.drawImage(HudImages.tacho, tachoX, tachoY, 20);
		
		// needle angle in degrees, starting at 33
		long _33 = 33;
		// Maps RPM onto 300 degrees past the 33-degree start; e.g. RPM 2048 gives 33 + 150 = 183.
		// This value indexes the sine and cosine tables directly.
		long speedAngle = _33 + (300 * (long) RaceManager.engine.getPlayer(0).getRpm()) / 4096;
		long dangleX = MathUtil.sinTable[(int) speedAngle] * HudImages.tacho.getWidth() / 3L;
		long dangleY = MathUtil.cosTable[(int) speedAngle] * HudImages.tacho.getWidth() / 3L;

		// The needle pivots at the tachometer centre; the table offsets are divided by 4096 here.
		Graphics.drawLine(16711680,
		           tachoX-margin + 1 + HudImages.tacho.getWidth() / 2,
		           tachoY-margin + 1 + HudImages.tacho.getHeight() / 2,
		           tachoX-margin + 1 + HudImages.tacho.getWidth() / 2 - (int) (dangleX / 4096L),
		           tachoY-margin + 1 + HudImages.tacho.getHeight() / 2 + (int) (dangleY / 4096L));
		
		long shownSpeed;

		// Speeds below 30 * 4096 are zeroed in RaceManager, so small speeds read as 0.
		if (RaceManager.getShownSpeed() < 30 * 4096) {
			RaceManager.resetShownSpeed(0L);
		}
        // Divides by 4096 and then by 4; e.g. a stored speed of 819200 shows 200 / 4 = 50.
        shownSpeed = RaceManager.getShownSpeed() / 4096/4;
        TextDrawer.draw(GameState.primaryScreen.toDisplay(""+ shownSpeed),
                      tachoX + HudImages.tacho.getWidth() / 2, tachoY + HudImages.tacho.getHeight() / 2 + margin * 5, 3, 0);
    }
	
	public void drawNitro()
    {
        final int kX = margin;
        final int kY = margin + HudImages.positionIcon.getHeight() + margin + HudImages.timeIcon.getHeight() + margin;

        Graphics.drawImage(HudImages.nitroIcon, kX, kY, 20);

        long nitro = RaceManager.engine.getPlayer(0).getNitro();

        if (nitro >= 4096)
        {
            nitro = 4096;

            // blink the boost hint while nitro is full
            if ((GameState.currentTimeMillis() % 400L) < 200L && !GameState.touchMode)
            {
                for (int i = 0; i < RaceManager.hintLines.size(); i++)
                {
                    String line = (String) RaceManager.hintLines.elementAt(i);
                    TextDrawer.draw(line, GameState.screenWidth / 2, HudImages.tacho.getHeight()
                                 + margin + GameState.primaryScreen.getLineHeight() * (i + 1), 17, 0);
                }
            }
        }

        long nitroWidth, tmp2;
        // innerWidth * nitro / 4096; e.g. width 148 and nitro 2048 give 74.
        tmp2 = innerWidth << 12;
        tmp2 = tmp2 * nitro;
        tmp2 /= 4096L;
        nitroWidth = tmp2 / 4096L;

        // A negative result, such as from negative nitro, draws the bar at full width.
        if (nitroWidth < 0)
            nitroWidth = innerWidth;

        final int widthX = kX + (HudImages.nitroIcon.getWidth() + margin);
        Graphics.drawRegion(HudImages.nitroBar, 0, 0, (int)nitroWidth, HudImages.nitroIcon.getHeight(), 0, widthX, kY, 20);
    }
}
