/*
 * Builds an amino-acid composition table from the GenBank flat files in one directory. makeDataset
 * reads each file whose name ends in gb and collects the translation and gene text of every CDS
 * feature into a map keyed by translation. It orders the entries by gene text with
 * sortByComparator and writes TabularFromAnnotationNCBI.csv in that directory. Each output row
 * holds the counts of 20 amino-acid letters in a fixed order followed by the gene text, with no
 * header line. The method returns the output path, or an empty string if reading fails before that
 * path is set.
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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MakedatasetFromAnnotationGb {

    public String makeDataset(String dir) {

        String outFile = "";
        File f = new File(dir);
        // f.list() gives bare names in no guaranteed order, which is why the directory path is
        // prefixed to each name below.
        String[] pathnames = f.list();
        Map<String, String> mapGene = new HashMap<>();
        Map<String, Integer> mapAmino = new HashMap<>();

        try {
            for (String pathname : pathnames) {

                // The test is a plain suffix, so any name ending in gb matches, with or without a
                // dot before it.
                if (pathname.endsWith("gb")) {
                    String embl = f.getAbsolutePath() + "/" + pathname;
                    String pprod = "";
                    String gene = "";
                    BufferedReader br = new BufferedReader(new FileReader(embl));
                    while (br.ready()) {
                        String line = br.readLine();
                        // Only lines starting with five spaces then "CDS" open a feature; the
                        // qualifiers after it, indented 21 spaces, are read in a fixed order, gene
                        // first, then translation. A CDS without gene keeps an empty gene text, and
                        // a CDS line where the previous CDS stopped is read at once.
                        while (line != null && line.startsWith("     CDS")) {
                            line = br.readLine();
                            while (line != null && line.startsWith("                     ") && !line.contains("gene=")
                                    && !line.contains("/translation=")) {
                                line = br.readLine();
                            }
                            if (line != null && line.contains("gene=") && line.endsWith("\"")) {
                                // Offset 28 is the 21 spaces of indentation plus the 7 characters
                                // of /gene=" and the closing quote is dropped: a line of 21 spaces
                                // then /gene="dnaA" yields dnaA.
                                gene = gene.concat(line.substring(28, line.length() - 1));
                            }
                            if (line != null && line.contains("gene=") && !line.endsWith("\"")) {
                                gene = gene.concat(line.substring(28, line.length()));
                                line = br.readLine();

                                // A gene value split over several lines is joined from each
                                // continuation line minus its 21 indent spaces, up to the line
                                // ending in a quote, whose quote is dropped.
                                while (!line.endsWith("\"")) {
                                    gene = gene.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                gene = gene.concat(line.substring(21, line.length() - 1));
                            }
                            gene = gene.replaceAll(";", " ");
                            // Qualifiers between the gene and the translation are skipped. The
                            // loop also stops at the first unindented line, which ends the feature
                            // without a translation.
                            while (line != null && line.startsWith("                     ") && !line.contains("/translation=")) {
                                line = br.readLine();
                            }
                            if (line != null && line.contains("/translation=") && line.endsWith("\"")) {
                                // Offset 35 is the 21 indent spaces plus the 14 characters of
                                // /translation=" so a one-line translation is stored whole, minus
                                // its closing quote.
                                pprod = line.substring(35, line.length() - 1);
                            }

                            if (line != null && line.contains("/translation=") && !line.endsWith("\"")) {
                                pprod = pprod.concat(line.substring(35, line.length()));
                                line = br.readLine();

                                // Multi-line translations are joined the same way as genes, so the
                                // stored protein carries none of the indentation or line breaks.
                                while (!line.endsWith("\"")) {
                                    pprod = pprod.concat(line.substring(21, line.length()));
                                    line = br.readLine();
                                }
                                pprod = pprod.concat(line.substring(21, line.length() - 1));
                            }                           
                            // The translation is the key, so a repeated protein keeps the gene of
                            // its first occurrence; a CDS without translation is dropped.
                            if (!pprod.isEmpty() && !mapGene.containsKey(pprod)) {                              
                                mapGene.put(pprod, gene);
                            }
                            // Both values are reset for each feature, so a CDS with no gene or
                            // translation does not inherit the previous feature's text.
                            pprod = "";
                            gene = "";
                        }
                    }
                    br.close();

                }

            }
            // Rows are written in gene-text order. Equal gene texts keep the map's iteration
            // order, because the sort is stable.
            Map<String, String> sortedMapAsc = sortByComparator(mapGene, CriaDataset4AnnotationFile.ASC);
            Set<String> keys = sortedMapAsc.keySet();
            outFile = f.getAbsolutePath() + "/TabularFromAnnotationNCBI.csv";
            PrintWriter pw = new PrintWriter(new FileWriter(outFile));

            for (String key : keys) {

                // Each character of the protein is tallied separately and only letters enter
                // mapAmino. Letters outside the 20 printed below, and lowercase letters, are
                // counted but never written.
                for (int i = 0; i < key.length(); i++) {

                    String token = Character.toString(key.charAt(i));
                    if (token.matches("[a-zA-Z]+")) {
                        if (mapAmino.get(token) != null) {
                            Integer total = mapAmino.get(token);
                            total += 1;
                            mapAmino.put(token, total);
                        } else {
                            mapAmino.put(token, 1);
                        }
                    }
                }

                // Columns are written in the fixed order M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,
                // each followed by a comma, with 0 for an absent letter. For MKKA the row starts
                // 1,0,0,0,0,0,0,0,1,0,0,0,0,2, then zeros, then the gene text.
                if (mapAmino.containsKey("M")) {
                    pw.print(mapAmino.get("M") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("F")) {
                    pw.print(mapAmino.get("F") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("L")) {
                    pw.print(mapAmino.get("L") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("I")) {
                    pw.print(mapAmino.get("I") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("V")) {
                    pw.print(mapAmino.get("V") + ",");
                } else {
                    pw.print("0" + ",");
                }

                if (mapAmino.containsKey("S")) {
                    pw.print(mapAmino.get("S") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("P")) {
                    pw.print(mapAmino.get("P") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("T")) {
                    pw.print(mapAmino.get("T") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("A")) {
                    pw.print(mapAmino.get("A") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("Y")) {
                    pw.print(mapAmino.get("Y") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("H")) {
                    pw.print(mapAmino.get("H") + ",");
                } else {
                    pw.print("0" + ",");
                }

                if (mapAmino.containsKey("Q")) {
                    pw.print(mapAmino.get("Q") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("N")) {
                    pw.print(mapAmino.get("N") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("K")) {
                    pw.print(mapAmino.get("K") + ",");
                } else {
                    pw.print("0" + ",");
                }

                if (mapAmino.containsKey("D")) {
                    pw.print(mapAmino.get("D") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("E")) {
                    pw.print(mapAmino.get("E") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("C")) {
                    pw.print(mapAmino.get("C") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("W")) {
                    pw.print(mapAmino.get("W") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("R")) {
                    pw.print(mapAmino.get("R") + ",");
                } else {
                    pw.print("0" + ",");
                }
                if (mapAmino.containsKey("G")) {
                    pw.print(mapAmino.get("G") + ",");
                } else {
                    pw.print("0" + ",");
                }

                // The gene text is the last column and ends the row without a trailing comma.
                pw.print(sortedMapAsc.get(key));
                pw.println();
                // Clearing the counts keeps each row limited to its own protein; without it the
                // tallies would accumulate across rows.
                mapAmino.clear();
            }
            pw.close();

        } catch (IOException ex) {
            Logger.getLogger(MakedatasetFromAnnotationGb.class.getName()).log(Level.SEVERE, null, ex);
        }
        return outFile;
    }

    /**
     * Returns a map whose iteration order is the entries sorted by value, ascending when order is
     * true and descending otherwise. The comparison uses String.compareTo, so uppercase letters
     * sort before lowercase and an empty gene text comes first in ascending order.
     */
    private static Map<String, String> sortByComparator(Map<String, String> unsortMap, final boolean order) {
        List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                    Map.Entry<String, String> o2) {
                if (order) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // LinkedHashMap preserves insertion order, which is how the sorted order survives the copy
        // back into a map.
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

}
