package psf;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell on a worksheet. A reference that names its own sheet (Sheet2!C3) keeps that sheet; the
 * spelling of the reference ($ anchors, case) does not matter.
 */
public class CellPosition {
	String worksheet;
	int column;
	int row;
	
	public CellPosition(String worksheet, String reference){
		int bang = reference.lastIndexOf('!');
		// Everything before the last '!' is the sheet; with no '!', the given worksheet is kept,
		// even if null.
		this.worksheet = bang < 0 ? worksheet : reference.substring(0, bang);
		String cell = reference.substring(bang + 1).replace("$", "").toUpperCase();
		int i = 0;
		// The reference must not be empty after the sheet and $ are removed, or charAt throws.
		for (; Character.isLetter(cell.charAt(i)); i++) {
			// Letters read as base 26 with A=1: AZ gives 1*26+26 = 52.
			column = column * 26 + cell.charAt(i) - 'A' + 1;
		}
		row = Integer.parseInt(cell.substring(i));
	}
	
	private CellPosition(String worksheet, int column, int row){
		this.worksheet = worksheet;
		this.column = column;
		this.row = row;
	}
	
	/**
	 * Lists the cells between two corners, row by row, on the sheet of the first corner.
	 */
	public static List<CellPosition> range(CellPosition from, CellPosition to){
		List<CellPosition> cells = new ArrayList<CellPosition>();
		// Min and max make corner order irrelevant: B3:A2 lists A2, B2, A3, B3.
		for (int r = Math.min(from.row, to.row); r <= Math.max(from.row, to.row); r++) {
			for (int c = Math.min(from.column, to.column); c <= Math.max(from.column, to.column); c++) {
				cells.add(new CellPosition(from.worksheet, c, r));
			}
		}
		return cells;
	}
	
	@Override
	public boolean equals(Object o){
		// Sheet case is ignored, so hashCode upper-cases the same text to stay consistent with
		// equals.
		return o instanceof CellPosition && toString().equalsIgnoreCase(o.toString());
	}
	
	@Override
	public int hashCode(){
		return toString().toUpperCase().hashCode();
	}
	
	@Override
	public String toString(){
		String name = "";
		// This inverts the constructor: 52 gives Z (51%26=25), then (51)/26=1 gives A, so AZ.
		for (int c = column; c > 0; c = (c - 1) / 26) {
			name = (char)('A' + (c - 1) % 26) + name;
		}
		return (worksheet == null ? "" : worksheet + "!") + name + row;
	}
}
