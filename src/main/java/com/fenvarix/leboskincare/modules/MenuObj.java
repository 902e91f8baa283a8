/*
 * Holds one sub-menu item as parsed by Menu's DownloadSubCategory: its title, description, price,
 * file, external link and parent menu id, all kept as the raw JSON strings.
 */
package com.fenvarix.leboskincare.modules;

public class MenuObj {
	public String title;
	public String desc;
	public String price;
	public String file;
	public String link;
	public String menuId;

	@Override
	public String toString() {
		// Builds a one-line form for logs, such as MenuObj{title='Facial', desc='null', ...}; a
		// null field prints as the word null.
		StringBuilder builder = new StringBuilder();
		builder.append("MenuObj{");
		builder.append("title='").append(this.title).append("'");
		builder.append(", desc='").append(this.desc).append("'");
		builder.append(", price='").append(this.price).append("'");
		builder.append(", file='").append(this.file).append("'");
		builder.append(", link='").append(this.link).append("'");
		builder.append(", menuId='").append(this.menuId).append("'");
		builder.append("}");
		return builder.toString();
	}
}
