/*
 * Draws a stratified sample from a comma-separated table with a header. sampling groups the data
 * rows by their Product Name column, shuffles each group, and moves about 9% of each group into
 * the sample file. The rest goes to a file named after the input with _toBuildModel.csv, and
 * ContaP then reports how many distinct last-column values that remainder holds. writeCsv writes
 * both outputs with the original header. criaData1e2 separately splits a table into dataset1.csv
 * and dataset2.csv by how often each last-column value occurs, then deletes its input.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class Stratified {

    public void sampling(String inputFile, String sampleFile) {
        try {
            File outF = new File(inputFile);
            String fullPath = outF.getAbsolutePath();

            int dotIndex = fullPath.lastIndexOf('.');
            if (dotIndex > 0) {
                // The extension is cut at the last dot, so /data/set.csv gives
                // /data/set_toBuildModel.csv.
                fullPath = fullPath.substring(0, dotIndex);
            }

            String rawFile = fullPath + "_toBuildModel.csv";
            // Tamanho da amostra (9% de cada produto)
            double sampleFraction = 0.090;

            // Ler o arquivo CSV
            List<String> lines = Files.readAllLines(Paths.get(inputFile));
            if (lines.isEmpty()) {
                System.out.println("O arquivo CSV está vazio.");
                return;
            }

            String header = lines.get(0);
            // Rows are split on every comma with no quote handling, and String.split drops
            // trailing empty fields.
            List<String[]> data = lines.subList(1, lines.size())
                    .stream()
                    .map(line -> line.split(","))
                    .collect(Collectors.toList());

            // Encontrar a coluna "Product Name"
            int columnIndex = Arrays.asList(header.split(",")).indexOf("Product Name");
            if (columnIndex == -1) {
                System.out.println("Coluna 'Product Name' não encontrada.");
                return;
            }

            // Agrupar por "Product Name"
            Map<String, List<String[]>> groups = data.stream()
                    .collect(Collectors.groupingBy(row -> row[columnIndex]));

            // Listas para armazenar a amostra e o restante
            List<String[]> sampledData = new ArrayList<>();
            List<String[]> remainingData = new ArrayList<>();
            Random random = new Random();

            for (List<String[]> group : groups.values()) {
                // The sample size rounds up: 25 rows give ceil(2.25) = 3 sampled. A product with a
                // single row gives ceil(0.09) = 1, so it goes wholly into the sample and none of
                // it into the remainder.
                int sampleSize = (int) Math.ceil(group.size() * sampleFraction);
                // Unseeded, so each run samples different rows.
                Collections.shuffle(group, random);

                // Adiciona a amostra à lista de amostras
                sampledData.addAll(group.subList(0, Math.min(sampleSize, group.size())));

                // Adiciona o restante à lista de restantes
                remainingData.addAll(group.subList(Math.min(sampleSize, group.size()), group.size()));
            }

            // Escrever a amostra e o restante em arquivos CSV
            writeCsv(sampleFile, header, sampledData);
            writeCsv(rawFile, header, remainingData);
            ContaP(rawFile);

        } catch (IOException ex) {
            Logger.getLogger(Stratified.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void ContaP(String fileName) {
        try {
            File outF = new File(fileName);

            BufferedReader br = new BufferedReader(new FileReader(fileName));

            HashMap<String, String> total = new HashMap<String, String>();

            // Pula o cabeçalho
            String line = br.readLine();
            // The first readLine consumes the header; this one fetches the first data row.
            line = br.readLine();
            while (line != null) {

                String col[] = line.split(",");
                // The map is keyed by the last column, so its size is the count of distinct values
                // there; each later row overwrites the stored line.
                total.put(col[col.length - 1], line);

                line = br.readLine();
            }
            br.close();

            System.out.println("Total de classes retirando amostra :" + total.size() + "\t " + outF.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Stratified.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Stratified.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void writeCsv(String fileName, String header, List<String[]> data) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(fileName))) {
            writer.write(header);
            writer.newLine();
            for (String[] row : data) {
                writer.write(String.join(",", row));
                writer.newLine();
            }
        }
    }

    /**
     * Splits the rows of fileName by class frequency. Rows whose last-column value occurs at least
     * proporcao times go to dataset1.csv and the others to dataset2.csv, both under a fixed header
     * of 20 amino-acid letters and Product Name. For example, with proporcao 10 a class with 12
     * rows lands in dataset1 and one with 4 rows in dataset2. The input file is deleted
     * afterwards.
     */
    private static void criaData1e2(String fileName, int proporcao) {

        HashMap<String, String> allProduct = new HashMap<String, String>();
        HashMap<String, Integer> cont = new HashMap<String, Integer>();
        File outF = new File(fileName);
        try {
            
            PrintWriter pw = new PrintWriter(new FileWriter(outF.getParent() + "/dataset1.csv"));
            pw.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name" + "\n");
            PrintWriter pw1 = new PrintWriter(new FileWriter(outF.getParent() + "/dataset2.csv"));
            pw1.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name" + "\n");

            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            line = br.readLine();
            while (line != null) {

                String col[] = line.split(",");

                // Keying by the whole line drops exact duplicate rows from the output, though cont
                // still counts every occurrence.
                allProduct.put(line, line);

                if (cont.get(col[col.length - 1]) != null) {

                    Integer total = cont.get(col[col.length - 1]);
                    total += 1;

                    cont.put(col[col.length - 1], total);
                } else {
                    cont.put(col[col.length - 1], 1);
                }

                line = br.readLine();

            }
            br.close();
            Set<String> keys = cont.keySet();
            Set<String> keys1 = allProduct.keySet();

            for (String key : keys) {
                if (cont.get(key) >= proporcao) {
                    for (String key1 : keys1) {
                        // The match is on the last column, the product name of the row.
                        if (allProduct.get(key1).endsWith("," + key)) {
                            pw.println(key1);
                        }
                    }
                }
            }

            for (String key : keys) {
                if (cont.get(key) < proporcao) {
                    for (String key1 : keys1) {
                        if (allProduct.get(key1).endsWith("," + key)) {
                            pw1.println(key1);
                        }
                    }
                }
            }

            pw.close();
            pw1.close();
            File f = new File(fileName);
            // The delete runs only after both writers are closed, and only if no exception was
            // thrown earlier.
            f.delete();
           

        } catch (FileNotFoundException ex) {
            Logger.getLogger(Stratified.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Stratified.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
