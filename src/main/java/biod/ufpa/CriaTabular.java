/*
 * Builds a CSV of per-sequence amino-acid letter counts, one row per sequence, with each row
 * labelled by its description. Identifiers present in both input maps are joined into a map from
 * sequence to description. That map is ordered by description with sortByComparator, which returns
 * an insertion-ordered copy. Each sequence is then tallied letter by letter into mapAmino, which
 * is reused and cleared for every row. The CSV is written to the directory of the given path, and
 * its location is returned.
 */
package biod.ufpa;

import java.io.File;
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

/**
 *
 * 
 *Monta a base da relação das sequencias completas de aminoacidos
 *e sua descrição genica. (fasta geral + tabular gerado pela DEG.
 *
 */
public class CriaTabular {

    /**
     * Sort direction passed to sortByComparator: true orders rows by description ascending, false
     * descending. Because it is a mutable static, changing it affects every later call.
     */
    public static boolean ASC = true;
    
     /***
     * Constroi o Data set completo
     * @param path
     * @return
     */
    
    public String criaTabular(HashMap<String, String> amino, HashMap<String, String> anotation, String path) {
        
        // Only the parent directory of path is used. The output file is written next to it.
        File f = new File(path).getAbsoluteFile();
        // Set to the output path before the writer is opened, so the path is returned even when
        // writing fails and the IOException is only logged.
        String outFile = "";

        // Keyed by sequence, so two identifiers with the same sequence collapse into one row, and
        // the later put in HashMap iteration order keeps its description.
        Map<String, String> mapGene = new HashMap<String, String>();

        Set<String> keys = anotation.keySet();
        
        Set<String> keyAmino = amino.keySet();
        
        // Compares every annotation key with every amino key, so only identifiers found in both
        // maps contribute. Example: annotation {a:"dnaA", b:"gyrB"} and amino {a:"MKV"} give
        // {"MKV":"dnaA"}.
        for (String key : keys) {
            for (String k : keyAmino) {
                if (key.equals(k)) {

                    mapGene.put(amino.get(key), anotation.get(key));
                  
                }
            }
        }
        
        // Rows are emitted grouped by description because the returned LinkedHashMap keeps the
        // sorted order.
        Map<String, String> sortedMapAsc = CriaTabular.sortByComparator(mapGene, ASC);
        
         Map<String, Integer> mapAmino = new HashMap<String, Integer>();

        Set<String> keys1 = sortedMapAsc.keySet();

        //escrv tabular
        try {
            
               
             outFile = f.getParent() + "/TabularTratedFASTAvsAnnotation.csv";
                
            PrintWriter pw = new PrintWriter(new FileWriter(outFile));

            pw.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name" + "\n");
            for (String key : keys1) {
                // Counts each character of the sequence, case-sensitively. Example: "MKKM" gives
                // M=2 and K=2. Lowercase letters and letters outside the 20 header columns are
                // counted but never printed.
                for (int i = 0; i < key.length(); i++) {

                    String token = Character.toString(key.charAt(i));

                    // Non-letter characters such as '*' or '-' are skipped.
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
                    // Counts are printed in the fixed header order, and a letter absent from the
                    // sequence prints 0, so every row has exactly 20 numeric fields.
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

                // The description is appended as-is after the 20th comma and fills the Product
                // Name column.
                pw.print(sortedMapAsc.get(key));

                pw.println();
                // Clearing the counts keeps one sequence's tallies from carrying into the next
                // row.
                mapAmino.clear();
            }

            pw.close();

        } catch (IOException ex) {
            // The error is logged and the already-built path is still returned to the caller.
            Logger.getLogger(CriaTabular.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return outFile;
    }

    /**
     * Copies the entries into a list, sorts them by value with Collections.sort (a stable sort, so
     * ties keep their source iteration order), and rebuilds a LinkedHashMap that preserves that
     * order. Example: {"MK":"b","MV":"a"} ascending gives MV then MK.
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
