/*
 * Scans every .gb file in a directory and gathers the lines of each CDS feature into a text block.
 * processCDSBlock pulls a gene name (or locus_tag) and the protein translation out of each block.
 * It stores them in one map, shared across all files, from translation to name. After all files
 * are read, the map is sorted by name. Each translation becomes a CSV row of 20 amino-acid letter
 * counts followed by the name, written inside the same directory. The output path is returned even
 * when reading or writing fails.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extrai coluna 1 (gene, locus_tag, translation) e coluna 2 (aminoácidos) do
 * arquivo GenBank
 *
 */
public class ExtraiGeneETranslation {

    /**
     * Sort direction for sortByComparator; true sorts rows by gene name ascending.
     */
    static boolean ASC = true;

    /**
     * Faz o Data set da annotação de referência do NCBI
     *
     * @param dir
     * @return
     */
    public String makeDataset(String dir) {

        File folder = new File(dir);
        // Keyed by translation, so identical proteins from different CDS features or files keep
        // only the name processed last. That depends on the listFiles order, which is unspecified.
        Map<String, String> mapGeneTranslation = new LinkedHashMap<>();
        Map<String, Integer> mapAmino = new HashMap<String, Integer>();
        
        // Written inside the scanned folder. Since only names ending in .gb are listed, the CSV is
        // not read back on a later run.
        String outFile = folder.getAbsolutePath() + "/TabularFromAnnotationNCBI.csv";
        
        try {
            // listFiles returns null when dir is not a readable directory, and requireNonNull then
            // throws a NullPointerException, which the IOException handler does not catch.
            for (File file : Objects.requireNonNull(folder.listFiles((d, name) -> name.endsWith(".gb")))) {
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line;
                boolean insideCDS = false;
                StringBuilder cdsBlock = new StringBuilder();

                // A line starting with five spaces and CDS opens a block. While inside a block,
                // lines indented by 21 spaces (qualifiers and their wrapped continuations) are
                // appended. Any other line closes and processes the block. Lines outside a CDS are
                // ignored.
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("     CDS")) {
                        // inicio de um novo bloco CDS
                        if (cdsBlock.length() > 0) {
                            // Two consecutive CDS header lines: the previous block is flushed
                            // before the new one starts.
                            processCDSBlock(cdsBlock.toString(), mapGeneTranslation);
                            cdsBlock.setLength(0);
                        }
                        insideCDS = true;
                        cdsBlock.append(line).append("\n");
                    } else if (insideCDS && line.startsWith("                     ")) {
                        // continua no bloco CDS
                        cdsBlock.append(line).append("\n");
                    } else if (insideCDS && !line.startsWith("                     ")) {
                        // fim do bloco CDS
                        processCDSBlock(cdsBlock.toString(), mapGeneTranslation);
                        cdsBlock.setLength(0);
                        insideCDS = false;
                    }
                }

                // processa último bloco no arquivo
                if (cdsBlock.length() > 0) {
                    // Handles a file that ends while a CDS block is still open. A block closed
                    // inside the loop has already been emptied, so nothing is processed twice.
                    processCDSBlock(cdsBlock.toString(), mapGeneTranslation);
                }

                br.close();
            }

            Map<String, String> sortedMapAsc = ExtraiGeneETranslation.sortByComparator(mapGeneTranslation, ASC);

            Set<String> keys = sortedMapAsc.keySet();

            // The writer is opened only after every file is parsed, so an IOException while
            // reading leaves no CSV but the path is still returned.
            PrintWriter pw = new PrintWriter(new FileWriter(outFile));

            pw.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name" + "\n");
            for (String key : keys) {

                // Counts are case-sensitive and skip non-letters, so whitespace captured inside a
                // multi-line translation does not affect the row. Example: "MKT" gives M=1, K=1,
                // T=1.
                for (int i = 0; i < key.length(); i++) {

                    String token = Character.toString(key.charAt(i));

                    if (token.matches("[a-zA-Z]+")) {

                        if (mapAmino.get(token) != null) {
                            Integer total = mapAmino.get(token);
                            mapAmino.put(token, total += 1);

                        } else {
                            mapAmino.put(token, 1);
                        }
                    }

                }//aminoacidos     

                //M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G
                if (mapAmino.containsKey("M")) {
                    // Columns follow the header order, and a missing letter prints 0, keeping 20
                    // numeric fields per row.
                    pw.print(mapAmino.get("M") + ",");
                } else {
                    pw.print("0,");
                }

                if (mapAmino.containsKey("F")) {
                    pw.print(mapAmino.get("F") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("L")) {
                    pw.print(mapAmino.get("L") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("I")) {
                    pw.print(mapAmino.get("I") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("V")) {
                    pw.print(mapAmino.get("V") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("S")) {
                    pw.print(mapAmino.get("S") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("P")) {
                    pw.print(mapAmino.get("P") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("T")) {
                    pw.print(mapAmino.get("T") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("A")) {
                    pw.print(mapAmino.get("A") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("Y")) {
                    pw.print(mapAmino.get("Y") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("H")) {
                    pw.print(mapAmino.get("H") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("Q")) {
                    pw.print(mapAmino.get("Q") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("N")) {
                    pw.print(mapAmino.get("N") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("K")) {
                    pw.print(mapAmino.get("K") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("D")) {
                    pw.print(mapAmino.get("D") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("E")) {
                    pw.print(mapAmino.get("E") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("C")) {
                    pw.print(mapAmino.get("C") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("W")) {
                    pw.print(mapAmino.get("W") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("R")) {
                    pw.print(mapAmino.get("R") + ",");
                } else {
                    pw.print("0,");
                }
                if (mapAmino.containsKey("G")) {
                    pw.print(mapAmino.get("G") + ",");
                } else {
                    pw.print("0,");
                }

                // The gene name or locus_tag fills the last column.
                pw.print(sortedMapAsc.get(key));

                pw.println();
                // Resets the tallies so they do not leak into the next translation.
                mapAmino.clear();
            }

            pw.close();
        } catch (IOException ex) {
            Logger.getLogger(ExtraiGeneETranslation.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return outFile;

    }

    /**
     * Reads one CDS block and stores translation to name in map; map is modified in place and
     * nothing is returned. The name prefers /gene and falls back to /locus_tag. Example: a block
     * with /locus_tag="b0001" and /translation="MKRIS" adds {"MKRIS":"b0001"}.
     */
    private static void processCDSBlock(String block, Map<String, String> map) {
        String gene = null;
        StringBuilder translation = new StringBuilder();

        Matcher geneMatcher = Pattern.compile("/gene=\"([^\"]+)\"").matcher(block);
        if (geneMatcher.find()) {
            gene = geneMatcher.group(1);
        } else {
            Matcher locusMatcher = Pattern.compile("/locus_tag=\"([^\"]+)\"").matcher(block);
            if (locusMatcher.find()) {
                gene = locusMatcher.group(1);
            }
        }

        // [^"]* also matches newlines, so a translation wrapped over several lines is captured up
        // to its closing quote, with the line breaks and indentation included in the key.
        Matcher translationStart = Pattern.compile("/translation=\"([^\"]*)\"").matcher(block);
        if (translationStart.find()) {
            translation.append(translationStart.group(1));
            String remaining = block.substring(translationStart.end());
            // Any later quoted run made only of capital letters in the same block is appended to
            // the translation as well.
            Matcher quoted = Pattern.compile("\"([A-Z]*)\"").matcher(remaining);
            while (quoted.find()) {
                translation.append(quoted.group(1));
            }
        }

        // Blocks with neither /gene nor /locus_tag, or with no /translation, add nothing.
        if (gene != null && translation.length() > 0) {
            map.put(translation.toString(), gene);
        }
    }

    /**
     * Stable-sorts the entries by value in the chosen direction and rebuilds a LinkedHashMap, so
     * iterating the result yields translations ordered by gene name.
     */
    private static Map<String, String> sortByComparator(Map<String, String> unsortMap, final boolean order) {

        List<Entry<String, String>> list = new LinkedList<Entry<String, String>>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Entry<String, String>>() {
            public int compare(Entry<String, String> o1,
                    Entry<String, String> o2) {
                if (order) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // Maintaining insertion order with the help of LinkedHashMap
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        for (Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

}
