/*
 * Builds a merged dataset from two semicolon-separated tables. Every line of the treated table is
 * kept, and every raw-table line whose last column (the product name) matches the last column of
 * some treated line is added. Whole lines serve as map keys, so repeated lines collapse to one.
 * The merged lines are then ordered by product name through sortByComparator and written after a
 * fixed twenty-one-column header.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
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

public class BrutovsTratadoData {

    /**
     * Passed as the order flag to sortByComparator; true sorts product names ascending.
     */
    public static boolean ASC = true;

    public static void main(String[] args) {
        HashMap<String, String> bruto = new HashMap<>();
        HashMap<String, String> tratado = new HashMap<>();
        HashMap<String, String> tratado2 = new HashMap<>();
        try (BufferedReader br = new BufferedReader(new FileReader("/data/RNAMyTest/Bacteria/TabularTratado6.csv"));
                BufferedReader br1 = new BufferedReader(new FileReader("/data/RNA_baseV2/total/TabularRAW.csv"))) {
            while (br.ready()) {
                String line = br.readLine();
                String[] col = line.split(";");
                // tratado is the set scanned for matches, while tratado2 starts as a copy and
                // collects the result, so the scan never sees the raw lines it adds.
                tratado.put(line, col[col.length - 1]);
                tratado2.put(line, col[col.length - 1]);
            }
            while (br1.ready()) {
                String line = br1.readLine();
                String[] col = line.split(";");
                bruto.put(line, col[col.length - 1]);
            }

            // Compares every treated entry with every raw entry, so the cost is the product of the
            // two line counts. A raw line equal to a treated line adds nothing, and a raw line
            // that matches several treated lines is stored once.
            for (Map.Entry<String, String> set : tratado.entrySet()) {
                for (Map.Entry<String, String> set1 : bruto.entrySet()) {

                    if ((set.getValue().equals(set1.getValue())) && (!set.getKey().equals(set1.getKey()))) {
                        tratado2.put(set1.getKey(), set1.getValue());
                    }

                }


            }

            Map<String, String> sortedMapAsc = sortByComparator(tratado2, ASC);
            PrintWriter pw = new PrintWriter(new FileWriter("/data/RNAMyTest/Bacteria/DatasetRawvsTradado.csv"));
            System.out.println("Starting ...");
            pw.print("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G;Product Name\n");
            Set<String> keys = sortedMapAsc.keySet();
            for (String key : keys) {
                pw.println(key);
            }
            pw.close();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(BrutovsTratadoData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(BrutovsTratadoData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns a LinkedHashMap whose iteration order is the entries sorted by value, ascending when
     * order is true and descending otherwise. Collections.sort is stable, so lines with the same
     * product name keep the HashMap's iteration order. Example: {"a;Y": "Y", "b;X": "X"} comes
     * back as b;X then a;Y.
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
