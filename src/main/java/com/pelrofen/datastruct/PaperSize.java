/*
 * Named paper dimensions, with a factory that builds a fixed list of twelve common sizes. Each
 * call to getPaperSizes returns a new array, so callers can change it without affecting later
 * calls.
 */
package com.pelrofen.datastruct;

public class PaperSize {
	public String name;
	public int width;
	public int height;
	
	public PaperSize(String aName, int aWidth, int aHeight)
	{
		this.name = aName;
        this.width = aWidth;
        this.height = aHeight;
	}
	
    /**
     * get the array of common paper size
     * @return the array of the paper size
     */
    public static PaperSize[] getPaperSizes() {
    	// Width comes before height and is smaller in every entry, so all sizes are portrait; e.g.
    	// Letter is 612 wide and 792 high.
    	PaperSize[] sizes = new PaperSize[] {
                new PaperSize("A3", 842, 1190),
                new PaperSize("A4", 595, 842),
                new PaperSize("A5", 420, 595),
                new PaperSize("B4", 709, 1001),
                new PaperSize("B5", 499, 709),
                new PaperSize("Letter", 612, 792),
                new PaperSize("Tabloid", 792, 1224),
                new PaperSize("Legal", 612, 1008),
                new PaperSize("Executive", 522, 756),
                new PaperSize("Postcard", 283, 416),
                new PaperSize("American Foolscap", 612, 936),
                new PaperSize("Europe Foolscap", 648, 936),
        };
        return sizes;
    }
}
