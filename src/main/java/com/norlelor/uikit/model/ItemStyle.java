/*
 * Holds layout values for an item style: name, rect, position, scale, h, w, and margins and
 * paddings, each kept both as a comma string and as four pixel ints. setMg and setPd parse their
 * string into the matching four ints; the per-side setters write a single int directly.
 */
package com.norlelor.uikit.model;

import com.norlelor.uikit.utils.ResourceUtil;

import java.io.Serializable;

/**
 * 业务模型样式
 */
public class ItemStyle implements Serializable {
	
	private String name;
	private String rect;
	private int mg_l;
	private int mg_t;
	private int mg_r;
	private int mg_b;
	private String mg;//格式为左,上,右,下
	private int pd_l;
	private int pd_t;
	private int pd_r;
	private int pd_b;
	private String pd;//格式为左,上,右,下
	private int position;
	private float scale;
	private int h;
	private int w;
	
	public int getH() {
		return h;
	}
	public String getMg() {
		return mg;
	}
	public int getMg_b() {
		return mg_b;
	}
	public int getMg_l() {
		return mg_l;
	}
	public int getMg_r() {
		return mg_r;
	}
	public int getMg_t() {
		return mg_t;
	}
	public String getName() {
		return name;
	}
	public String getPd() {
		return pd;
	}
	public int getPd_b() {
		return pd_b;
	}
	public int getPd_l() {
		return pd_l;
	}
	public int getPd_r() {
		return pd_r;
	}
	public int getPd_t() {
		return pd_t;
	}
	public int getPosition() {
		return position;
	}
	public String getRect() {
		return rect;
	}
	public float getScale() {
		return scale;
	}
	public int getW() {
		return w;
	}
	public void setH(int h) {
		this.h = h;
	}
	public void setMg(String mg) {
		this.mg = mg;
		// Only a string that splits into exactly four parts updates the sides. "8,0,8,4" sets mg_l
		// to ResourceUtil.getPx(8), mg_t to getPx(0) and so on, while "8,0,8" or null leaves all
		// four unchanged. Each part must parse as an integer, or Integer.valueOf throws
		// NumberFormatException and the later sides keep their old values.
		if(mg != null){
			String[] margins = mg.split(",");
			if(margins != null && margins.length == 4){
				mg_l = ResourceUtil.getPx(Integer.valueOf(margins[0]));
				mg_t = ResourceUtil.getPx(Integer.valueOf(margins[1]));
				mg_r = ResourceUtil.getPx(Integer.valueOf(margins[2]));
				mg_b = ResourceUtil.getPx(Integer.valueOf(margins[3]));
			}
		}
	}
	/**
	 * Per-side setters store the value as is, without getPx, and do not update the mg string; a
	 * later setMg overwrites them.
	 */
	public void setMg_b(int mg_b) {
		this.mg_b = mg_b;
	}
	public void setMg_l(int mg_l) {
		this.mg_l = mg_l;
	}
	public void setMg_r(int mg_r) {
		this.mg_r = mg_r;
	}
	public void setMg_t(int mg_t) {
		this.mg_t = mg_t;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPd(String pd) {
		this.pd = pd;
		// Same parsing as setMg, applied to the four padding sides.
		if(pd != null){
			String[] paddings = pd.split(",");
			if(paddings != null && paddings.length == 4){
				pd_l = ResourceUtil.getPx(Integer.valueOf(paddings[0]));
				pd_t = ResourceUtil.getPx(Integer.valueOf(paddings[1]));
				pd_r = ResourceUtil.getPx(Integer.valueOf(paddings[2]));
				pd_b = ResourceUtil.getPx(Integer.valueOf(paddings[3]));
			}
		}
	}
	public void setPd_b(int pd_b) {
		this.pd_b = pd_b;
	}
	public void setPd_l(int pd_l) {
		this.pd_l = pd_l;
	}
	public void setPd_r(int pd_r) {
		this.pd_r = pd_r;
	}
	public void setPd_t(int pd_t) {
		this.pd_t = pd_t;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setRect(String rect) {
		this.rect = rect;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public void setW(int w) {
		this.w = w;
	}
	@Override
	public String toString() {
		return "ItemStyle{" +
				"name=" + name +
				",w=" + w +
				",h=" + h +
				'}';
	}
}
