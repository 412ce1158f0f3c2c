/*
 * Turns the GenBank files of one directory into a table of amino-acid letter counts labelled by
 * gene. Each file name ending in "gb" is read line by line. For each CDS feature the gene
 * qualifier and the translation qualifier are extracted, possibly across several wrapped lines,
 * and the translation is stored as a key in mapGene with its gene text as value. After all files
 * are read, the entries are ordered by gene text, and for each translation the letters are counted
 * in mapAmino and written as one row of twenty counts followed by the gene text.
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

public class CriaDataset4AnnotationFile {

    /**
     * Order flag for sortByComparator; true orders rows by gene text ascending.
     */
    public static boolean ASC = true;

    public static void main(String[] args) {

        // f.list() returns bare names, so each file path is rebuilt from the absolute directory
        // path plus the name. Because the match is on the "gb" suffix only, any name ending in
        // those letters is parsed.
        File f = new File("/data/RNA_baseV2/total/");

        String[] pathnames = f.list();
        Map<String, String> mapGene = new HashMap<>();
        Map<String, Integer> mapAmino = new HashMap<>();
        try {
            // Loop para ler arquivos genbank
            for (String pathname : pathnames) {

                if (pathname.endsWith("gb")) {
                    String embl = f.getAbsolutePath() + "/" + pathname;
                    // pprod and gene collect one CDS at a time and are reset at the end of each
                    // CDS, so text never carries into the next feature.
                    String pprod = "";
                    String gene = "";

                    BufferedReader br = new BufferedReader(new FileReader(embl));
                    // Lines outside a CDS feature are read and dropped here; the inner loop
                    // consumes a CDS and leaves line at the first line it did not use.
                    while (br.ready()) {
                        String line = br.readLine();

                        // Matches exactly five spaces followed by "CDS", which is the feature-line
                        // indentation this parser relies on. A CDS line where the previous CDS
                        // stopped is read at once.
                        while (line != null && line.startsWith("     CDS")) {

                            // Skips forward to the gene= qualifier within this CDS's qualifier lines,
                            // indented 21 spaces. Without one, the search stops at the translation or
                            // where the qualifiers end, and the gene text stays empty.
                            line = br.readLine();
                            while (line != null && line.startsWith("                     ") && !line.contains("gene=")
                                    && !line.contains("/translation=")) {
                                line = br.readLine();
                            }
                            // Offset 28 is the 21-space indent plus the seven characters of
                            // /gene=" so the value starts right after the opening quote, and
                            // length minus one drops the closing quote. Example: a line with 21
                            // spaces then /gene="dnaA" gives dnaA.
                            if (line != null && line.contains("gene=") && line.endsWith("\"")) {
                                gene = gene.concat(line.substring(28, line.length() - 1));
                            }
                            // A gene value wrapped over lines is joined with no separator. Each
                            // continuation line loses its 21-space indent, and the line ending in
                            // a quote closes the value.
                            if (line != null && line.contains("gene=") && !line.endsWith("\"")) {

                                gene = gene.concat(line.substring(28, line.length()));
                                line = br.readLine();
                                while (!line.endsWith("\"")) {
                                    gene = gene.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                gene = gene.concat(line.substring(21, line.length() - 1));
                            }
                            // Semicolons are the output column separator, so any inside the gene
                            // text become spaces to keep the row at twenty-one columns.
                            gene = gene.replaceAll(";", " ");

                            // After the gene qualifier, the remaining qualifier lines are skipped
                            // up to the translation. If the qualifiers end without one, line is
                            // left at the next non-indented line.
                            while (line != null && line.startsWith("                     ") && !line.contains("/translation=")) {
                                line = br.readLine();

                            }
                            // Offset 35 is the 21-space indent plus the fourteen characters of
                            // /translation=" so only the residues are kept.
                            if (line != null && line.contains("/translation=") && line.endsWith("\"")) {
                                pprod = line.substring(35, line.length() - 1);
                            }
                            // Wrapped translations are joined the same way as wrapped gene values,
                            // with continuation indents stripped, giving one unbroken residue
                            // string.
                            if (line != null && line.contains("/translation=") && !line.endsWith("\"")) {

                                pprod = pprod.concat(line.substring(35, line.length()));
                                line = br.readLine();
                                while (!line.endsWith("\"")) {
                                    pprod = pprod.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                pprod = pprod.concat(line.substring(21, line.length() - 1));
                            }
                            // A CDS without translation is dropped. Only the first gene text for
                            // each translation is kept.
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

            // Ordering is by gene text, so rows with the same gene stay in HashMap iteration
            // order; the translation itself does not set the order.
            Map<String, String> sortedMapAsc = sortByComparator(mapGene, ASC);
            Set<String> keys = sortedMapAsc.keySet();
            PrintWriter pw = new PrintWriter(new FileWriter(f.getAbsolutePath() + "/TabularFromAnnotation.csv"));
            pw.print("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G;Product Name\n");
            for (String key : keys) {
                
                // Counts each ASCII letter of the translation under its own one-character key and
                // skips characters that are not letters. Example: MKKM gives M=2, K=2.
                for (int i = 0; i< key.length();i++){
                    String token = Character.toString(key.charAt(i));

                    if (token.matches("[a-zA-Z]+")) {
                        if (mapAmino.get(token)!=null){
                        Integer total = mapAmino.get(token);
                        total = total + 1;
                        mapAmino.put(token, total);
                        }
                        else
                            mapAmino.put(token, 1);
                    }
                }
                  
                          // Counts are written in the header's fixed order, each followed by a
                          // semicolon, with 0 for an absent letter. Only these twenty uppercase
                          // keys are written, so any other letter counted above is left out of the
                          // row.
                          if (mapAmino.containsKey("M")) {
                      pw.print(mapAmino.get("M") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("F")) {
                      pw.print(mapAmino.get("F") + ";");
                      }
                      else   pw.print("0;");
                           
                      if (mapAmino.containsKey("L")) {
                      pw.print(mapAmino.get("L") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("I")) {
                      pw.print(mapAmino.get("I") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("V")) {
                      pw.print(mapAmino.get("V") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("S")) {
                      pw.print(mapAmino.get("S") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("P")) {
                      pw.print(mapAmino.get("P") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("T")) {
                      pw.print(mapAmino.get("T") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("A")) {
                      pw.print(mapAmino.get("A") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("Y")) {
                      pw.print(mapAmino.get("Y") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("H")) {
                      pw.print(mapAmino.get("H") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("Q")) {
                      pw.print(mapAmino.get("Q") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("N")) {
                      pw.print(mapAmino.get("N") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("K")) {
                      pw.print(mapAmino.get("K") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("D")) {
                      pw.print(mapAmino.get("D") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("E")) {
                      pw.print(mapAmino.get("E") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("C")) {
                      pw.print(mapAmino.get("C") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("W")) {
                      pw.print(mapAmino.get("W") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("R")) {
                      pw.print(mapAmino.get("R") + ";");
                      }
                      else   pw.print("0;");
                             
                      if (mapAmino.containsKey("G")) {
                      pw.print(mapAmino.get("G") + ";");
                      }else   pw.print("0;");
                          // The gene text is the final column, matching the header's Product Name.
                          // It is empty when the CDS had no gene qualifier.
                          pw.print( sortedMapAsc.get(key));
                          pw.println();
                      // The counts are per translation, so the map is cleared before the next row;
                      // otherwise each row would also hold the previous totals.
                      mapAmino.clear();
                
            }
            
            pw.close();

        } catch (IOException ex) {
            Logger.getLogger(CriaDataset4AnnotationFile.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Returns the entries in a LinkedHashMap ordered by value, ascending when order is true and
     * descending otherwise. The stable sort leaves equal values in their incoming order. Example:
     * values "rpoB" and "dnaA" come back with dnaA first.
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
