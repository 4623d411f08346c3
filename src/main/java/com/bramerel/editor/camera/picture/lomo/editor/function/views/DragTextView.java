/*
 * Text sticker on top of DragView. The text is split on newlines, sized line by line and drawn one
 * character at a time so that letter spacing can be added between glyphs. The DrawSettings fields
 * are used as follows: offsetX is letter spacing, diameter is line spacing, radius is the step for
 * each spacing change, and offsetY is alignment (0 left, 1 centre, 2 right). The flags map shadow
 * to fake bold, stroke to skew, glow to uppercase and blur to a drop shadow. Format changes edit
 * textConfig and invalidate. setContentRect measures again on every draw, so size changes show at
 * once.
 */
package com.bramerel.editor.camera.picture.lomo.editor.function.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.model.DrawSettings;
import com.bramerel.editor.camera.picture.lomo.editor.bottom.panel.FormatFragment;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DragTextView extends DragView implements FormatFragment.FormatListener{
	private Paint paint = new Paint();
	private Rect bounds = new Rect();
	private int textWidth, textHeight, lineHeight;
	private DrawSettings textConfig = new DrawSettings();
	private List<String> lines = new ArrayList<String>();
	private String text = "";
	/**
	 * This keeps the text as last set so that turning uppercase off can restore it.
	 */
	private String originalText = "";
	
	private DrawSettings spanConfig;

	public DragTextView(Context context) {
		super(context);
		paint.setTextSize(DimenUtils.spToPx(context,30));
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// setText already splits the lines through applyStyle.
		setText(context.getString(R.string.double_click_here));

		// The sticker's starting x moves 100dp to the left.
		offsetX -= DimenUtils.dpToPx(context, 100);

		splitLines();
	}

	public void setText(String text){
		this.text = text;
		originalText = this.text;
		applyStyle();
	}

	public String getText(){
		return text;
	}

	@Override
	public void setContentRect(Rect rect) {
		textWidth = 0;
		textHeight = 0;
		lineHeight = 0;

		for(String line:lines){
			// getTextBounds gives the tight glyph box, so the width does not include the gaps
			// added between characters.
			paint.getTextBounds(line, 0, line.length(), bounds);
			// Widens each non-empty line by (characters-1)*letterSpacing, the gaps drawContent
			// puts between its characters.
			int offset =line.length() >0? (line.length()-1)*textConfig.getOffsetX():0;
			textWidth = Math.max(textWidth, bounds.width()+offset);
			// The tallest line's height is kept; drawContent and the frame use it for every line.
			lineHeight = Math.max(lineHeight, Math.abs(bounds.top)+Math.abs(bounds.bottom));
		}
		// Height is lines × lineHeight plus (lines−1) × line spacing. For example, 3 lines of 40
		// with spacing 10 give 120 + 20 = 140.
		textHeight += lines.size()*lineHeight;

		textHeight += (lines.size()-1)* textConfig.getDiameter();

		rect.set(0, 0, textWidth,textHeight);
	}

	@Override
	public void drawContent(Canvas canvas, int x, int y) {
		// drawText takes a baseline, so the first line's baseline is placed one lineHeight below
		// the top.
		y=y+lineHeight;
		// The stored alpha is applied to the paint only here, so getPaintAlpha shows the value
		// used at the last draw.
		paint.setAlpha(alpha);


		for (String line:lines){
			int drawX = lineOffset(line)+x;

			// split("") gives one string per char. A leading empty element is skipped by the check
			// below.
			String[] content = line.split("");
			for(String str:content){
				if("".equals(str)){
					continue;
				}

				canvas.drawText(str, drawX, y, paint);
				// Each step advances by the glyph's measured width plus the letter spacing.
				drawX+=paint.measureText(str)+ textConfig.getOffsetX();
			}

			//y轴加上一行的高度
			y+=lineHeight+ textConfig.getDiameter();
		}
	}

	/**
	 * 不同的对齐方式
	 * @param line 当前行的文字
	 * @return 当前文字起始点应该到达的偏移
	 */
	private int lineOffset(String line){
		//PS:1/2和1/2.f意义完全不同,如果前者是1/2,代表结果为0!!
		if(textConfig.getOffsetY() ==0)
			return 0;
		else if(textConfig.getOffsetY() ==1){
			// For centring, the width is the line's measured width plus one letter spacing. For
			// example, with textWidth 200, a 120px line and spacing 4, the offset is (200−124)/2 =
			// 38.
			int width = (int) (paint.measureText(line)+ textConfig.getOffsetX());
			return (textWidth-width)/2;
		}else if(textConfig.getOffsetY() ==2){
			int width = (int) (paint.measureText(line)+ textConfig.getOffsetX());
			// Right alignment puts the line's end, plus one spacing, at textWidth.
			return textWidth - width;
		}
		return 0;
	}

	private void splitLines(){
		lines = Arrays.asList(text.split("\n"));
	}

	public void setFont(Typeface typeface){
		paint.setTypeface(typeface);
		invalidate();
	}

	public void setTextColor(int color){
		paint.setColor(color);
		invalidate();
	}

	public void setAlpha(int alpha){
		this.alpha = alpha;
		invalidate();
	}

	public Typeface getTypeface(){
		return paint.getTypeface();
	}

	public int getColor(){
		return paint.getColor();
	}

	public int getPaintAlpha(){
		return paint.getAlpha();
	}

	@Override
	public void decreaseLineSpacing() {
		// Line spacing goes down by one step only when the result stays at 0 or above; otherwise
		// nothing changes.
		if(textConfig.getDiameter() - textConfig.getRadius() >= 0){
			textConfig.setDiameter(textConfig.getDiameter() - textConfig.getRadius());
			invalidate();
		}
	}

	@Override
	public void increaseLineSpacing() {
		// There is no upper limit when spacing is increased.
		textConfig.setDiameter(textConfig.getDiameter()+textConfig.getRadius());
		invalidate();
	}

	@Override
	public void decreaseLetterSpacing() {
		if(textConfig.getOffsetX() - textConfig.getRadius() >= 0){
			textConfig.setOffsetX(textConfig.getOffsetX()-textConfig.getRadius());
			invalidate();
		}
	}

	@Override
	public void increaseLetterSpacing() {
		textConfig.setOffsetX(textConfig.getOffsetX()+textConfig.getRadius());
		invalidate();
	}

	@Override
	public void resetFormat() {
		// Only the alignment goes back to left. Spacing and style flags are left as they are.
		textConfig.setOffsetY(0);
		invalidate();
	}

	@Override
	public void alignLeft() {
		if(textConfig.getOffsetY()==0){
			return;
		}
		textConfig.setOffsetY(0);
		invalidate();
	}

	@Override
	public void alignCenter() {
	if(textConfig.getOffsetY()==1){
			return;
		}
		textConfig.setOffsetY(1);
		invalidate();
	}

	@Override
	public void alignRight() {
	if(textConfig.getOffsetY()==2){
			return;
		}
		textConfig.setOffsetY(2);
		invalidate();
	}

	@Override
	public void toggleBold() {
		// The shadow flag is what applyStyle turns into fake bold.
		textConfig.setShadow(!textConfig.isShadow());
		applyStyle();
	}

	@Override
	public void toggleItalic() {
		// The stroke flag becomes a −0.5 horizontal skew.
		textConfig.setStroke(!textConfig.isStroke());
		applyStyle();
	}

	@Override
	public void toggleUp() {
		// The glow flag switches the text to uppercase.
		textConfig.setGlow(!textConfig.isGlow());
		applyStyle();
	}

	@Override
	public void toggleShadow() {
		// The blur flag adds or removes the drop shadow.
		textConfig.setBlur(!textConfig.isBlur());
		applyStyle();
	}
	
	@Override
	public void onSelect() {
		
	}
	
	@Override
	public void onDeleted() {
	}
	
	@Override
	public DrawSettings getTextConfig(){
		// This returns the live settings object, so changes a caller makes show on the next
		// invalidate.
		return textConfig;
	}
	
	private void applyStyle(){
		paint.setFakeBoldText(textConfig.isShadow());
		paint.setTextSkewX(textConfig.isStroke()? -0.5f :0.0f);
        // Uppercase is built from the current text, and turning it off goes back to originalText.
        // Both branches split the lines again.
        if (textConfig.isGlow()) {
            text = text.toUpperCase();
            splitLines();
        } else {
            text = originalText;
            splitLines();
        }
        if (textConfig.isBlur()) {
            // The shadow has radius 10, an offset of 5px right and down, and an opaque dark grey
            // colour.
            paint.setShadowLayer(10.0f, 5.0f, 5.0f, 0xff333333);
        } else {
            paint.setShadowLayer(0, 0, 0, 0);
        }
        
        invalidate();
	}
}
