/*
 * Splits a CSV into a validation sample and a model-building remainder while keeping each class's
 * share, the class being the value at column index 20 of every data row. stratified reads all rows
 * into per-class lists, shuffles each list, moves a rounded fraction of it to the sample and the
 * rest to the remainder, then hands both lists to writeCsv, which repeats the first input row as
 * the header of each output file.
 */
package biod.ufpa;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StratifiedSampler {

    /**
     * Output files sit beside the input, named from its path without extension. Returns false when
     * reading or writing failed; the exception is logged.
     */
    public boolean stratified(String inputPath, double sampleFraction) {
                File outF = new File(inputPath);
        
                 String fullPath = outF.getAbsolutePath();
                 // Cutting at the last dot drops the extension; with no dot the full absolute path
                 // is kept as the prefix.
                 int dotIndex = fullPath.lastIndexOf('.');
                if (dotIndex > 0) {
                     fullPath = fullPath.substring(0, dotIndex);
                }
        
        String rawFile = fullPath+"_toBuildModel.csv";
        String sampleOutputPath = fullPath+"_validation.csv";

        Map<String, List<String[]>> grupos = new HashMap<>();

        try (CSVReader reader = new CSVReader(new FileReader(inputPath))) {
            // The first row is taken as the header and is never grouped or sampled.
            String[] header = reader.readNext();

            String[] linha;
            while ((linha = reader.readNext()) != null) {
                // Every data row must have at least 21 fields; a shorter one throws an unchecked
                // index exception that none of the catch blocks below handles.
                String classe = linha[20];
                grupos.computeIfAbsent(classe, k -> new ArrayList<>()).add(linha);
            }

            List<String[]> amostraFinal = new ArrayList<>();
            List<String[]> restante = new ArrayList<>();

            Map<String, Integer> contagemAmostra = new HashMap<>();
            Map<String, Integer> contagemRestante = new HashMap<>();

            for (Map.Entry<String, List<String[]>> entry : grupos.entrySet()) {
                String classe = entry.getKey();
                List<String[]> registros = entry.getValue();

                // Shuffling without a fixed seed means repeated runs on the same file pick
                // different rows.
                Collections.shuffle(registros);

                // Math.round rounds half up, so with a fraction of 0.01 a class of 349 rows gives
                // 3 sampled rows and a class of 40 gives 0, leaving all 40 in the build file.
                int tamanhoAmostra = (int) Math.round(registros.size() * sampleFraction);
                // The min keeps both views in range when the fraction exceeds 1; the two sublists
                // are views of the shuffled list and together cover each of its rows once.
                List<String[]> amostra = registros.subList(0, Math.min(tamanhoAmostra, registros.size()));
                List<String[]> resto = registros.subList(Math.min(tamanhoAmostra, registros.size()), registros.size());

                if (!amostra.isEmpty()) {
                    contagemAmostra.put(classe, amostra.size());
                    amostraFinal.addAll(amostra);
                }
                if (!resto.isEmpty()) {
                    contagemRestante.put(classe, resto.size());
                    restante.addAll(resto);
                }
            }

            writeCsv(sampleOutputPath, header, amostraFinal);
            writeCsv(rawFile, header, restante);

        } catch (CsvValidationException ex) {
            Logger.getLogger(StratifiedSampler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(StratifiedSampler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (IOException ex) {
            Logger.getLogger(StratifiedSampler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * FileWriter opens without append, so an existing file at path is overwritten.
     */
    private static void writeCsv(String path, String[] header, List<String[]> dados) throws IOException {
        try (CSVWriter writer = new CSVWriter(new FileWriter(path))) {
            writer.writeNext(header);
            for (String[] linha : dados) {
                writer.writeNext(linha);
            }
        }
    }
}
