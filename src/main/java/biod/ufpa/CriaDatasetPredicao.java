/*
 * Builds a table of amino-acid letter counts, without labels, from the GenBank files in a
 * directory, for use as prediction input. Each file whose name ends in "gb" is scanned for CDS
 * features. The gene and translation qualifiers are pulled out, possibly across wrapped lines, and
 * each distinct translation is kept once with its gene text. The translations are then ordered by
 * gene text, and each becomes one row of twenty letter counts in dataset4prediction.csv, written
 * into the same directory.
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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriaDatasetPredicao {
    
    /**
     * The argument array is not read; the directory is fixed here and passed to
     * dataset2Prediction.
     */
    public static void main( String[] fsaFiles){
      
        String dir = "/home/user/Documents/ProjetoPredictModelGUI/bacteria/anot";
          
        dataset2Prediction(dir);
   }
    
    /**
     * Order flag for sortByComparator; true orders the translations by gene text ascending.
     */
    public static boolean ASC = true;

    /**
     * Reads every matching file under dir before writing anything, because duplicate translations
     * across files are merged in mapGene and the output order depends on all entries. The output
     * file is created inside dir and overwritten on each run.
     */
    public static void dataset2Prediction(String dir) {
        File f = new File(dir);

        String[] pathnames = f.list();
        Map<String, String> mapGene = new HashMap<>();
        Map<String, Integer> mapAmino = new HashMap<>();
        try {
            // Loop para ler arquivos genbank
            for (String pathname : pathnames) {

                if (pathname.endsWith("gb")) {
                    String embl = f.getAbsolutePath() + "/" + pathname;
                    // Both buffers are reset after each CDS, so a feature without a gene qualifier
                    // gets empty gene text instead of the previous one.
                    String pprod = "";
                    String gene = "";

                    BufferedReader br = new BufferedReader(new FileReader(embl));
                    // Lines outside CDS features are read and dropped; the inner loop leaves line
                    // at the first line it did not use.
                    while (br.ready()) {
                        String line = br.readLine();

                        // This must be exactly five spaces then "CDS". Feature lines indented any
                        // other way are ignored. A CDS line where the previous CDS stopped is read
                        // at once.
                        while (line != null && line.startsWith("     CDS")) {

                            // Reads this CDS's qualifier lines, indented 21 spaces, up to gene=; a CDS
                            // without one stops at its translation or where its qualifiers end. The
                            // substring offsets that follow assume the fixed indentation.
                            line = br.readLine();
                            while (line != null && line.startsWith("                     ") && !line.contains("gene=")
                                    && !line.contains("/translation=")) {
                                line = br.readLine();
                            }
                            // Offset 28 skips the 21-space indent and the seven characters of
                            // /gene=" and length minus one drops the closing quote. Example: 21
                            // spaces then /gene="recA" gives recA.
                            if (line != null && line.contains("gene=") && line.endsWith("\"")) {
                                gene = gene.concat(line.substring(28, line.length() - 1));
                            }
                            // A wrapped gene value is rebuilt by appending each continuation line
                            // without its 21-space indent and without a separator, stopping at the
                            // line that ends in a quote.
                            if (line != null && line.contains("gene=") && !line.endsWith("\"")) {

                                gene = gene.concat(line.substring(28, line.length()));
                                line = br.readLine();
                                while (!line.endsWith("\"")) {
                                    gene = gene.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                gene = gene.concat(line.substring(21, line.length() - 1));
                            }
                            // Semicolons in the gene text become spaces. The gene is not written
                            // to this table, but it decides the row order.
                            gene = gene.replaceAll(";", " ");

                            // Skips the rest of the qualifiers up to the translation. If none is
                            // found, line stops at the next non-indented line and pprod stays
                            // empty.
                            while (line != null && line.startsWith("                     ") && !line.contains("/translation=")) {
                                line = br.readLine();

                            }
                            // Offset 35 skips the 21-space indent and the fourteen characters of
                            // /translation=" so only the residues remain. Example: 21 spaces then
                            // /translation="MKV" gives MKV.
                            if (line != null && line.contains("/translation=") && line.endsWith("\"")) {
                                pprod = line.substring(35, line.length() - 1);
                            }
                            // Wrapped translations are rebuilt the same way as wrapped gene
                            // values, giving one unbroken residue string.
                            if (line != null && line.contains("/translation=") && !line.endsWith("\"")) {
                                pprod = pprod.concat(line.substring(35, line.length()));
                                line = br.readLine();
                                while (!line.endsWith("\"")) {
                                    pprod = pprod.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                pprod = pprod.concat(line.substring(21, line.length() - 1));
                            }
                            // A CDS without translation is dropped, as are duplicate translations;
                            // only the first gene text is kept.
                            if (!pprod.isEmpty() && !mapGene.containsKey(pprod)) {
                                mapGene.put(pprod, gene);

                            }

                            pprod = "";
                            gene = "";

                        }

                    }
                    br.close();
                   
                }
            }

            // Rows follow gene-text order. Translations with equal gene text keep the order in
            // which the HashMap returned them.
            Map<String, String> sortedMapAsc = sortByComparator(mapGene, ASC);
            Set<String> keys = sortedMapAsc.keySet();
            PrintWriter pw = new PrintWriter(new FileWriter(f.getAbsolutePath() + "/dataset4prediction.csv"));
            // The header has no label column; each row is twenty counts, each followed by a
            // semicolon.
            pw.print("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G\n");
            for (String key : keys) {

                // Tallies each ASCII letter of the translation under a one-character key and skips
                // anything else. Example: MAAK gives M=1, A=2, K=1.
                for (int i = 0; i < key.length(); i++) {
                    String token = Character.toString(key.charAt(i));

                    if (token.matches("[a-zA-Z]+")) {
                        if (mapAmino.get(token) != null) {
                            Integer total = mapAmino.get(token);
                            total = total + 1;
                            mapAmino.put(token, total);
                        } else {
                            mapAmino.put(token, 1);
                        }
                    }
                }

                // Counts go out in the header's fixed order, with 0 for absent letters. Letters
                // counted above that are not among these twenty uppercase keys do not appear.
                // Example: MAAK writes 1 under M, 2 under A, 1 under K and 0 elsewhere.
                if (mapAmino.containsKey("M")) {
                    pw.print(mapAmino.get("M") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("F")) {
                    pw.print(mapAmino.get("F") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("L")) {
                    pw.print(mapAmino.get("L") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("I")) {
                    pw.print(mapAmino.get("I") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("V")) {
                    pw.print(mapAmino.get("V") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("S")) {
                    pw.print(mapAmino.get("S") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("P")) {
                    pw.print(mapAmino.get("P") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("T")) {
                    pw.print(mapAmino.get("T") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("A")) {
                    pw.print(mapAmino.get("A") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("Y")) {
                    pw.print(mapAmino.get("Y") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("H")) {
                    pw.print(mapAmino.get("H") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("Q")) {
                    pw.print(mapAmino.get("Q") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("N")) {
                    pw.print(mapAmino.get("N") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("K")) {
                    pw.print(mapAmino.get("K") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("D")) {
                    pw.print(mapAmino.get("D") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("E")) {
                    pw.print(mapAmino.get("E") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("C")) {
                    pw.print(mapAmino.get("C") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("W")) {
                    pw.print(mapAmino.get("W") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("R")) {
                    pw.print(mapAmino.get("R") + ";");
                } else {
                    pw.print("0;");
                }

                if (mapAmino.containsKey("G")) {
                    pw.print(mapAmino.get("G") + ";");
                } else {
                    pw.print("0;");
                }

                pw.println();
                // Cleared per row so each row counts only its own translation.
                mapAmino.clear();

            }

            pw.close();

        } catch (IOException ex) {
            Logger.getLogger(CriaDatasetPredicao.class.getName()).log(Level.SEVERE, null, ex);
        }
        

    }

    /**
     * Copies the entries into a list, sorts it by value, ascending when order is true and
     * descending otherwise, and rebuilds a LinkedHashMap so iteration follows that order. The sort
     * is stable, so equal values keep their incoming order.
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
