/*
 * Splits a text file into a random sample and a remainder by drawing a fixed share of its lines
 * without replacement. main supplies a path and a 30% share. gerarAmostraArquivos reads every line
 * into memory, moves randomly chosen lines into the sample list, and writes both lists as
 * sample.csv and dataset.csv in the input file's directory. I/O failures are printed and the
 * method then returns normally.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GenerateSample {

    public static void main(String[] args) {
        String caminhoArquivo = "/home/user/Desktop/project/dataset/bacteria/finalDataset.csv";
        double porcentagem = 0.3; // 30%
        gerarAmostraArquivos(caminhoArquivo, porcentagem);
    }

    public static void gerarAmostraArquivos(String caminhoArquivo, double porcentagem) {

        File fout = new File(caminhoArquivo).getAbsoluteFile();

        try (BufferedReader br = new BufferedReader(new FileReader(caminhoArquivo))) {
            List<String> linhasOriginais = new ArrayList<>();
            String linha;

            // Ler todas as linhas do arquivo
            while ((linha = br.readLine()) != null) {
                linhasOriginais.add(linha);
            }

            int totalLinhas = linhasOriginais.size();
            // The size is truncated, not rounded: 1000 lines at 0.3 give 300, while 7 lines give
            // 2.1 and so 2. Every line, the first one included, takes part in the draw.
            int tamanhoAmostra = (int) (totalLinhas * porcentagem);

            List<String> amostra = new ArrayList<>(tamanhoAmostra);
            Random random = new Random();

            // Selecionar aleatoriamente os índices para a amostra
            for (int i = 0; i < tamanhoAmostra; i++) {
                int randomIndex = random.nextInt(linhasOriginais.size());
                // Removing the drawn line keeps the picks distinct and leaves linhasOriginais
                // holding exactly the unsampled lines, which the second writer relies on.
                amostra.add(linhasOriginais.remove(randomIndex));
            }

            // Salvar a amostra em um arquivo CSV chamado sample.csv
            String nomeArquivoAmostra = fout.getParent() + "/sample.csv";
            String nomeArquivoRestante = fout.getParent() + "/dataset.csv";

            try (BufferedWriter bwAmostra = new BufferedWriter(new FileWriter(nomeArquivoAmostra));
                    BufferedWriter bwRestante = new BufferedWriter(new FileWriter(nomeArquivoRestante))) {

                // Escrever a amostra no arquivo
                for (String linhaAmostra : amostra) {
                    bwAmostra.write(linhaAmostra);
                    bwAmostra.newLine();
                }

                // Escrever as linhas restantes em outro arquivo
                for (String linhaRestante : linhasOriginais) {
                    bwRestante.write(linhaRestante);
                    bwRestante.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
