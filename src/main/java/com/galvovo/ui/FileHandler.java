package com.galvovo.ui;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.galvovo.properties.Messages;
import com.galvovo.uimodel.TableModelImpl;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * A FileDialog whose title picks the preset file name. It writes a Sudoku as text, as one PDF page
 * or as a multi-page PDF book, and reads one back from text.
 */
public class FileHandler extends FileDialog {
	
	private static final long serialVersionUID = 1L;
	private BaseFont bfCourier	  = null;
	private BaseFont bfHelvetica  = null;
	private BaseFont bfHelveticaBold  = null;
	/**
	 * Standard PDF base fonts with the CP1250 code page, not embedded. Base fonts need no font
	 * file inside the PDF.
	 */
	private String codePage	= BaseFont.CP1250;
	private boolean fontEmbedded = false;
	
	public FileHandler(Frame parent, String title, int mode) {
		super(parent, title, mode);
		Dimension dim = new Dimension(800, 300);
		setSize(dim);
		setPreferredSize(dim);
		if (title.equals(Messages.getString("File.SavePdf"))) {
			setFile("Sudoku.pdf");
		} else if (title.equals(Messages.getString("File.SaveBook"))) {
			setFile("Sudoku_book.pdf");
		} else if (title.equals(Messages.getString("File.SaveTxt"))) {
			setFile("Sudoku.txt");
		} else if (title.equals(Messages.getString("File.LoadTxt"))) {
			setFile("*.txt");
		}
		// Fonts are created only when the preset name ends in pdf, so the PDF methods rely on an
		// instance opened with a PDF title.
		if (getFile().endsWith("pdf")) {
			try {
				bfCourier	  = BaseFont.createFont(BaseFont.COURIER, codePage, fontEmbedded);
				bfHelvetica	  = BaseFont.createFont(BaseFont.HELVETICA, codePage, fontEmbedded);
				bfHelveticaBold	  = BaseFont.createFont(BaseFont.HELVETICA_BOLD, codePage, fontEmbedded);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the Sudoku as single line into a text file.
	 * @param model the Sudoku to write
	 * @param dir the Directory where to write
	 * @param file the Filename where to write
	 * @return <code>true</code> if the file was written, <code>false</code> otherwise
	 */
	public boolean saveSudokuAsTXT(TableModelImpl model, String dir, String file) {
		
		// The path is plain concatenation, so dir must end with a separator.
		File f = new File(dir+file);
		try (BufferedWriter w = new BufferedWriter(new FileWriter(f))) {
			w.write(model.getSudokuString(false));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Loads the single line String of the Sudoku from a text file.
	 * @param model the TableModel where to load the String into.
	 * @param dir the Directory where to read
	 * @param file the Filename where to read
	 * @return <code>true</code> if something was read from the file,
	 * 			<code>false</code> otherwise
	 */
	public boolean loadSudokuFromTXT(TableModelImpl model, String dir, String file) {
		
		String line = "";
		File f = new File(dir+file);
		StringBuffer sudokuString = new StringBuffer(256);
		// The model is cleared before reading, so the old puzzle is gone even when the read fails.
		model.clearModel();
		try (FileReader fr = new FileReader(f);
				BufferedReader r = new BufferedReader(fr)) {
			// Lines are joined without separators, so a grid split over several lines loads the
			// same as one line.
			while ((line = r.readLine()) != null) {
				sudokuString.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// True whenever any characters were read, whether or not they form a valid Sudoku.
		boolean didSomething = (sudokuString.length()>0);
		model.setSudokuFromString(sudokuString.toString(), false);
		
		return didSomething;
	}
	
	/**
	 * Creates a single PDF page with the Sudoku on it.
	 * @param model the Sudoku to write
	 * @param dir the Directory where to write
	 * @param file the Filename where to write
	 * @return <code>true</code> if the file was written, <code>false</code> otherwise
	 */
	public boolean saveSudokuAsPDF(TableModelImpl model, String dir, String file) {
		try (FileOutputStream out = new FileOutputStream(dir+file)) {
			Document document = new Document();
			PdfWriter writer = PdfWriter.getInstance(document, out);
			addPdfProperties(document);
			float w = document.getPageSize().getWidth();
			float h = document.getPageSize().getHeight();
			// Nine columns fill the page width less 100 points. On the default A4 page, 595 wide,
			// each cell is (595-100)/9 = 55.
			float cellSize =(w - 100)/9;
			PdfPTable table = new PdfPTable(9);
			table.setHorizontalAlignment(Element.ALIGN_CENTER);
			addModelToPdfTable(table, model, cellSize, Messages.getString("FileHandler.Sudoku") + " - " + model.getLevelString());
			// The document must be open before anything goes onto the direct content.
			document.open();
			// writeSelectedRows takes the table's top-left corner, with y counted up from the
			// bottom, so these coordinates center the table on the page.
			table.writeSelectedRows(0, -1, (w-table.getTotalWidth())/2, (h+table.getTotalHeight())/2, writer.getDirectContent());
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Adds the properties to the PDF document
	 * @param document the Document to describe
	 */
	private void addPdfProperties(Document document) {
		document.addTitle("Sudoku");
		document.addAuthor(Messages.getString("FileHandler.pdfAuthor"));
		document.addSubject(Messages.getString("FileHandler.pdfSubject"));
		document.addKeywords(Messages.getString("FileHandler.pdfKeywords"));
		document.addCreator(Messages.getString("FileHandler.pdfCreator"));
		document.addCreationDate();
	}
	
	
	/**
	 * 
	 * @param table the PdfPTable where the cell is to be added to
	 * @param model the TableModel where to take the content from
	 * @param size the size if the cell
	 * @param caption the caption for the Sudoku
	 */
	private void addModelToPdfTable(	PdfPTable table, TableModelImpl model,
				float size, String caption) {

		float thick = 0.5f;
		float thin = 0.05f;
		// Digits are 11/15 of the cell height, e.g. 40.3 points in a 55-point cell. The caption
		// uses 80% of that.
		float fontSize = size*11/15;
		
		Font f = new Font(bfHelveticaBold, fontSize);
		
		// set caption or headline
		PdfPCell cell = new PdfPCell(new Paragraph(caption,
						new Font(bfHelvetica, fontSize*0.8f)));
		// The caption spans all nine columns, so every table is ten rows of height size: the
		// caption plus nine grid rows.
		cell.setColspan(9);
		cell.setFixedHeight(size);
		cell.setPadding(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setNoWrap(true);
		table.addCell(cell);
		
		String value=" ";
		for (int row=0; row<9; ++row) {
			for (int col=0; col<9; ++col) {
				// Every one of the 81 values must be non-null.
				value = model.getValueAt(row, col).toString();
				cell = new PdfPCell(new Paragraph(value, f));
				cell.setColspan(1);
				cell.setFixedHeight(size);
				cell.setBorderWidth(thin);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				cell.setPadding(0);
				// Thick lines left of columns 0, 3 and 6, right of column 8, under rows 2, 5 and 8
				// and over row 0 outline the nine 3x3 boxes.
				if (col % 3 == 0)
					cell.setBorderWidthLeft(thick);
				if (col == 8)
					cell.setBorderWidthRight(thick);
				if (row % 3 == 2)
					cell.setBorderWidthBottom(thick);
				if (row == 0)
					cell.setBorderWidthTop(thick);
				cell.setNoWrap(true);
				table.addCell(cell);
			}
		}
		// writeSelectedRows and getTotalHeight need a total width. size*9 makes each column size
		// wide.
		table.setTotalWidth(size * 9);
	}


	/**
	 * Creates a new PDF file where multiple Sudokus are written to
	 * one PDF page. Starts with a title page with a headline and
	 * some random figures.
	 * The sudoku solutions are written to the pages after a second
	 * title page with random figures.
	 * 
	 * @param models the Sudokus to write
	 * @param solutionModels the solutions to write
	 * @param dir the Directory where to write
	 * @param file the Filename where to write
	 * @param user the name written into the footline
	 * @param num is the number of Sudokus per row
	 * @return <code>true</code> if the file was written, <code>false</code> otherwise
	 */
	public boolean saveSudokusAsPDFBook(
					ArrayList<TableModelImpl> models,
					ArrayList<TableModelImpl> solutionModels,
					String dir, String file, String user,
					int num) {

		// Both lists are emptied as their entries are written.
		try (FileOutputStream out = new FileOutputStream(dir+file)) {
			float spaceBorderX	= 25.0f;
			float spaceBorderY	= 60.0f;
			int	numCaptionRows = num + 1;
			
			Document document = new Document();
			PdfWriter writer = PdfWriter.getInstance(document, out);
			addPdfProperties(document);
			document.open();
			
			int pageCount = 0;
			float w = document.getPageSize().getWidth();
			float h = document.getPageSize().getHeight();
			// A row of num grids needs 10*num-1 cells across: nine per grid plus a one-cell gap
			// between grids. Vertically, num+1 rows of tables need ten cells each. With num=2 on
			// A4 this gives min(545/19, 722/30) = 24.07, so spaceX is 68.9 and spaceY is 60.
			float cellSize =Math.min( (w - 2 * spaceBorderX) / (10 * num - 1),
					 (h - 2 * spaceBorderY) / (10 * numCaptionRows));
			float spaceX = (w - cellSize * (num * 10 - 1)) / 2;
			float spaceY = (h - cellSize * (numCaptionRows * 10)) / 2;
			// the y position of the first row on a page
			float top_y = h - spaceY;
			
			PdfContentByte cb = writer.getDirectContent();
			
			// first title page
			addTitleToPdfDocument(document, Messages.getString("FileHandler.title"), 80, 
				Messages.getString("FileHandler.subTitle"));
			// The random digits stay in the lower three quarters, below the headline.
			float topHeight = document.getPageSize().getHeight()/4*3;
			writeRandomToPdf(w, cb, topHeight);
			writePdfFootline(user, w, cb, ++pageCount);
			
			float start_y = 0;
			int i=0;		// the counter for all sudokus for labeling
			while(!models.isEmpty()) {
				// switch to new page at the end of a page
				if (i % num == 0) {
					// start_y begins at 0, so the first grid always forces a new page after the
					// title page. Each new row moves ten cells down, and a page is full once a
					// table would reach into the bottom margin spaceY.
					start_y -= 10 * cellSize;
					if (start_y < 10 * cellSize + spaceY) {
						start_y = top_y;
						document.newPage();
						pageCount++;
					}
				}
				i++;
				PdfPTable table = new PdfPTable(9);
				TableModelImpl model = models.get(0);
				addModelToPdfTable(table, model, cellSize, "Sudoku " + i + "  -  " + model.getLevelString());
				models.remove(0);
				// Column k of a row starts k*10 cells from spaceX, which leaves one empty cell
				// between grids.
				table.writeSelectedRows(0, -1, spaceX + (i-1)%num * cellSize * 10, start_y, cb);
				
				// write the footline once per page
				if (models.isEmpty() || start_y == top_y) {
					writePdfFootline(user, w, cb, pageCount);
				}
			}
			
			if (!solutionModels.isEmpty()) {
				// write title page
				document.newPage();
				pageCount++;
				addTitleToPdfDocument(document, 
					Messages.getString("FileHandler.solutionTitle"), 60,
					null);
				writeRandomToPdf(w, cb, topHeight);
				writePdfFootline(user, w, cb, pageCount);
			}
			
			// set the parameters for the table
			start_y = 0;
			// Solutions are printed smaller, 3/2 as many per row with integer division: num=2
			// gives 3, num=3 gives 4.
			int numSolutions	= num*3/2;
			numCaptionRows = numSolutions + 1;
			// The margins from the puzzle pages serve as borders when sizing the solution grids.
			cellSize =Math.min( (w - 2 * spaceX) / (10 * numSolutions - 1),
				 (h - 2 * spaceY) / 10 / numCaptionRows);
			spaceX = (w - cellSize * (numSolutions * 10 - 1)) / 2;
			spaceY = (h - cellSize * (numCaptionRows * 10)) / 2;
			// Numbering restarts at 1, so solution i matches Sudoku i only when both lists share
			// the same order.
			i=0;
			// second part - the solutions
			while(!solutionModels.isEmpty()) {
				// switch to new page at the end of a page
				i++;
				// i is already incremented here, so i-1 plays the part that i plays in the loop
				// above.
				if ((i - 1) % numSolutions == 0) {
					start_y -= 10 * cellSize;
					if (start_y < 10 * cellSize + spaceY) {
						start_y = top_y;
						document.newPage();
						pageCount++;
					}
				}
				PdfPTable table = new PdfPTable(9);
				TableModelImpl model = solutionModels.get(0);
				addModelToPdfTable(table, model, 
						cellSize, String.format(Messages.getString("FileHandler.solution"), i));
				solutionModels.remove(0);
				table.writeSelectedRows(0, -1, spaceX + (i-1)%numSolutions * cellSize * 10, start_y, cb);
				// write the footline once per page
				if (solutionModels.isEmpty() || start_y == top_y) {
					writePdfFootline(user, w, cb, pageCount);
				}
			}
			
			document.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes a centered headline and an optional subtitle
	 * to the document.
	 * @param document the Document where to write
	 */
	private void addTitleToPdfDocument(Document document, 
					String headline, int fontSize, String author) 
	throws DocumentException {
		Paragraph title = new Paragraph();
		title.setAlignment(Element.ALIGN_CENTER); 
		title.add(new Chunk(headline, 
				new Font(bfHelvetica, fontSize)));
		// author is the subtitle. A null author writes only the headline.
		if (author != null)
			title.add(new Chunk(author, 
				new Font(bfHelvetica, 15)));
		document.add(title);
	}
	
	
	/**
	 * Scatters 25 random digits, 0 to 100 points in size, with x from 100 to w-100 and y from 100
	 * to topHeight-100. The Random is unseeded, so each call draws new positions.
	 */
	private void writeRandomToPdf(float w, PdfContentByte cb, float topHeight) {
		Random rand = new Random();
		float x=0;
		float y=0;
		String s;
		float size=0;
		cb.beginText();
		for (int i=0; i<25; ++i) {
			x = 100 + (w-200) * rand.nextFloat();
			y = 100 + (topHeight-200) * rand.nextFloat();
			s = String.valueOf(rand.nextInt(10));
			size = 100f * rand.nextFloat();
			cb.setFontAndSize(bfCourier, size);
			cb.showTextAligned(Element.ALIGN_CENTER, s, x, y, 0);
		} 
		cb.endText();				
	}
	
	/**
	 * The right-hand text ends at a fixed x of 550, which fits the 595-point A4 width. The page
	 * number is centered at w/2.
	 */
	private void writePdfFootline(String user, float w,
				PdfContentByte cb, int pageCount) {
		// the footer downstairs
		cb.beginText();
		cb.setFontAndSize(bfHelvetica, 10);
		cb.showTextAligned(Element.ALIGN_LEFT, Messages.getString("Sudoku.VERSION"),
				20f, 20f, 0);
		cb.showTextAligned(Element.ALIGN_RIGHT, Messages.getString("FileHandler.created")
				+ user, 550f, 20f, 0);
		cb.setFontAndSize(bfHelvetica, 15);
		cb.showTextAligned(Element.ALIGN_CENTER, "-" + pageCount + "-", w/2, 20f, 0);
		cb.endText();
	}

}
