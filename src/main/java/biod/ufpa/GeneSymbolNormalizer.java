/*
 * Normalizes the class label in the last CSV column by folding rare labels into more frequent
 * ones. A label is folded when it equals a more frequent label plus one trailing character. Each
 * pass counts label frequencies, builds a rare-to-frequent map, and rewrites the file as
 * corrigidoN.csv beside the input. The pass then runs again on its own output until one finds
 * nothing to replace. Every pass leaves its file on disk, and the path of the last one is
 * returned.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneSymbolNormalizer {

    /**
     * Normaliza os simbolos de classe (ultima coluna) do dataset
     *
     * @param inputPath caminho do dataset completo
     * @return caminho do dataset corrigido
     */
    public String ajustaClasse(String inputPath) throws IOException {
        // The first pass writes corrigido1.csv.
        return ajustaClasseRec(inputPath, 1);
    }

    // Método interno recursivo
    private String ajustaClasseRec(String inputPath, int iteracao) throws IOException {
        File f = new File(inputPath).getAbsoluteFile();

        String outputPath = f.getParent() + "/corrigido" + iteracao + ".csv";
        
        BufferedReader br = new BufferedReader(new FileReader(inputPath));
        List<String[]> linhas = new ArrayList<>();
        
        String header = br.readLine();

        Map<String, Integer> frequencia = new LinkedHashMap<>();
        String line;
        while ((line = br.readLine()) != null) {
            String[] col = line.split(",");
            linhas.add(col);

            String palavra = col[col.length - 1];
            // The header line was read separately, so only data rows are counted.
            frequencia.put(palavra, frequencia.getOrDefault(palavra, 0) + 1);
        }
        br.close();

        // Encontra substituições baseadas na distância de Levenshtein
        Map<String, String> substituicoes = new HashMap<>();
        List<String> palavras = new ArrayList<>(frequencia.keySet());

        for (int i = 0; i < palavras.size(); i++) {
            // Ordered pairs are visited in both directions; each unordered pair gives the same
            // decision both times.
            for (int j = 0; j < palavras.size(); j++) {
                if (i == j) {
                    continue;
                }
                String p1 = palavras.get(i);
                String p2 = palavras.get(j);

                int freq1 = frequencia.get(p1);
                int freq2 = frequencia.get(p2);

                // With equal frequencies, both variables hold p1, the length test fails, and no
                // replacement is made. Ties are therefore never folded.
                String maisFrequente = freq1 >= freq2 ? p1 : p2;
                String menosFrequente = freq1 <= freq2 ? p1 : p2;

                // Example: "dnaA" with 5 rows and "dnaA1" with 1 row maps "dnaA1" to "dnaA". A
                // rarer label can have only one such target, the label one character shorter.
                if (menosFrequente.startsWith(maisFrequente)
                        && menosFrequente.length() == maisFrequente.length() + 1
                        && levenshtein(maisFrequente, menosFrequente) == 1) {
                    
                    substituicoes.put(menosFrequente, maisFrequente);
                }
            }
        }

        // Reescreve o arquivo com correções e resolução de cadeias
        BufferedWriter bw = new BufferedWriter(new FileWriter(outputPath));
        bw.write(header + "\n");

        for (String[] col : linhas) {
            String original = col[col.length - 1];
            // Follows chains such as dnaA12 to dnaA1 to dnaA.
            String corrigido = resolveSubstituicao(original, substituicoes);
            col[col.length - 1] = corrigido;
            bw.write(String.join(",", col) + "\n");
        }

        bw.close();

        // Se ainda houve substituições, chama recursivamente
        if (!substituicoes.isEmpty()) {
            // Every replaced label disappears and its target remains, so each such pass lowers the
            // number of distinct labels and the recursion ends.
            return ajustaClasseRec(outputPath, iteracao + 1);
        }
        return outputPath;

    }

    // Método auxiliar para resolver cadeias de substituição com proteção contra loops
    private String resolveSubstituicao(String simbolo, Map<String, String> substituicoes) {
        // Walks the substitution map until it reaches a label with no entry. visitados stops the
        // walk if a label repeats.
        String atual = simbolo;
        Set<String> visitados = new HashSet<>();
        
        while (substituicoes.containsKey(atual) && !visitados.contains(atual)) {
            visitados.add(atual);
            atual = substituicoes.get(atual);
        }
        
        return atual;
    }

    // Distancia de Levenshtein
    public static int levenshtein(String a, String b) {
        // Single-row dynamic program: costs[j] holds the distance from the current prefix of a to
        // the first j characters of b, and nw keeps the diagonal value. Example: "gyr" and "gyrA"
        // give 1.
        int[] costs = new int[b.length() + 1];
        for (int j = 0; j < costs.length; j++) {
            costs[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            costs[0] = i;
            int nw = i - 1;
            for (int j = 1; j <= b.length(); j++) {
                int cj = Math.min(1 + Math.min(costs[j], costs[j - 1]),
                        a.charAt(i - 1) == b.charAt(j - 1) ? nw : nw + 1);
                nw = costs[j];
                costs[j] = cj;
            }
        }
        return costs[b.length()];
    }
    
}
