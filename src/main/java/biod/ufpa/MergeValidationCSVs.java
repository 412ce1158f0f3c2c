/*
 * Concatenates every *_validation.csv file in a directory into one validation.csv in the same
 * directory. Only the first line of the first file read is kept, as the shared header; the first
 * line of every other file is dropped. The output name lacks the underscore suffix, so a rerun
 * does not pick it up as input.
 */
package biod.ufpa;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MergeValidationCSVs {

	public static void mergeFiles(String inputDir) {
		File dir = new File(inputDir);
		File[] arquivosCSV = dir.listFiles((d, name) -> name.endsWith("_validation.csv"));

		if (arquivosCSV == null || arquivosCSV.length == 0) {
			System.err.println("No *_validation.csv file found in the directory.");
			return;
		}

		String outputPath = Paths.get(dir.getAbsolutePath(), "validation.csv").toString();

		try (CSVWriter writer = new CSVWriter(new FileWriter(outputPath))) {
			boolean escreveuCabecalho = false;

			for (File csvFile : arquivosCSV) {
				try (CSVReader reader = new CSVReader(new FileReader(csvFile))) {
					String[] linha;
					boolean primeiraLinha = true;

					while ((linha = reader.readNext()) != null) {
						if (primeiraLinha) {
							if (!escreveuCabecalho) {
								writer.writeNext(linha);
								escreveuCabecalho = true;
							}
							primeiraLinha = false;
						} else {
							writer.writeNext(linha);
						}
					}
				} catch (CsvValidationException ex) {
					// A malformed row stops only the current file. Rows already written stay, and
					// the next file is still read.
					Logger.getLogger(MergeValidationCSVs.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

		} catch (IOException ex) {
			Logger.getLogger(MergeValidationCSVs.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
