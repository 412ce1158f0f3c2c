/*
 * Splits a semicolon-separated dataset into a 20% stratified sample and the remaining rows, with
 * strata given by the Product Name column. main reads the whole file into memory, groups the split
 * rows by that column, shuffles each group with one shared Random, and passes the sample and
 * remainder lists to writeCsv, which rejoins fields with semicolons under the unchanged header
 * line.
 */
package biod.ufpa;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class StratifiedSampling {

    public static void main(String[] args) throws IOException {

        // Definição dos caminhos e parâmetros
        String inputFile = "/home/researcher/Documents/ProjetoPredictModelGUI/bacteria/finalDataset.csv";
        String sampleFile = "/home/researcher/Documents/ProjetoPredictModelGUI/bacteria/amostra_estratificada.csv";
        String rawFile = "/home/researcher/Documents/ProjetoPredictModelGUI/bacteria/rawDataset.csv";
        double sampleFraction = 0.2; // 20%

        // Lê o arquivo CSV
        List<String> lines = Files.readAllLines(Paths.get(inputFile));
        if (lines.isEmpty()) {
            System.out.println("O arquivo CSV está vazio.");
            return;
        }

        String header = lines.get(0);
        // Fields are split on every semicolon with no handling of quotes, and String.split drops
        // trailing empty fields, so a row left with no field at the Product Name index makes the
        // grouping below throw.
        List<String[]> data = lines.subList(1, lines.size()).stream()
                .map(line -> line.split(";"))
                .collect(Collectors.toList());

        // Encontrar o índice da coluna "Product Name"
        int columnIndex = Arrays.asList(header.split(";")).indexOf("Product Name");
        if (columnIndex == -1) {
            System.out.println("Coluna 'Product Name' não encontrada.");
            return;
        }

        // Agrupa os dados por "Product Name"
        Map<String, List<String[]>> groups = data.stream()
                .collect(Collectors.groupingBy(row -> row[columnIndex]));

        // Amostragem estratificada
        List<String[]> sampledData = new ArrayList<>();
        List<String[]> remainingData = new ArrayList<>();
        Random random = new Random();

        for (List<String[]> group : groups.values()) {
            // Unlike StratifiedSampler, this rounds up, so each group gives at least one sampled
            // row: a group of 3 yields ceil(0.6) = 1 sampled and 2 remaining, and a group of 1
            // goes wholly into the sample.
            int sampleSize = (int) Math.ceil(group.size() * sampleFraction);
            Collections.shuffle(group, random);
            sampledData.addAll(group.subList(0, Math.min(sampleSize, group.size())));
            remainingData.addAll(group.subList(Math.min(sampleSize, group.size()), group.size()));
        }

        // Salva a amostra e os dados restantes
        writeCsv(sampleFile, header, sampledData);
        writeCsv(rawFile, header, remainingData);

        System.out.println("Amostra estratificada salva em: " + sampleFile);
        System.out.println("Dados restantes salvos em: " + rawFile);
    }

    private static void writeCsv(String fileName, String header, List<String[]> data) throws IOException {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(fileName))) {
            writer.write(header);
            writer.newLine();
            for (String[] row : data) {
                writer.write(String.join(";", row));
                writer.newLine();
            }
        }
    }
}
