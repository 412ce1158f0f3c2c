/*
 * Merges two comma-separated files into one dataset. Each file is loaded into a map from full line
 * to last field. The output starts with every line of the first file. It then adds each line of
 * the second file whose last field equals the last field of some first-file line and whose text
 * differs from that line. The result is sorted by last field and written, with every line
 * containing "Product Name" removed, to a file next to the first input, whose path is returned.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.File;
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

public class EssentialExtract {

    
    /***
     * Cria o dataset completo o mais simples possivel, so com os campos padrões da DEG
     * @param tabularEssential
     * @param tabularFromGb
     * @return 
     */
    
    public String makeCompleteDataset(String tabularEssential, String tabularFromGb) {

        // Used only for its parent directory, which receives the output file.
        File fout = new File(tabularEssential);
        File f2 = new File(tabularFromGb);
        
        String outFile = "";

        // Keyed by full line, so identical lines within one file collapse into a single entry.
        HashMap<String, String> bruto = new HashMap<String, String>();
        HashMap<String, String> tratado = new HashMap<String, String>();
        HashMap<String, String> tratado2 = new HashMap<String, String>();

        String line = null;

        try (BufferedReader br = new BufferedReader(new FileReader(tabularEssential));
                BufferedReader br1 = new BufferedReader(new FileReader(tabularFromGb))) {

            while (br.ready()) {
                line = br.readLine();
                String[] col = line.split(",");
                // The value is the last comma-separated field, the class label used for matching
                // and sorting.
                tratado.put(line, col[col.length - 1]);
                tratado2.put(line, col[col.length - 1]);

            }

            while (br1.ready()) {
                line = br1.readLine();
                String[] col = line.split(",");
                bruto.put(line, col[col.length - 1]);
            }

            // Example: a first-file line "1,2,dnaA" pulls in a second-file line "3,4,dnaA", while
            // "5,6,gyrB" is left out unless some first-file line ends in gyrB. Both header lines
            // end in Product Name, so the second file's header is added here and removed at write
            // time.
            for (Entry<String, String> set : tratado.entrySet()) {
                for (Entry<String, String> setB : bruto.entrySet()) {

                    if (set.getValue().equals(setB.getValue())) {

                        if (!set.getKey().equals(setB.getKey())) {
                            tratado2.put(setB.getKey(), setB.getValue());
                        }

                    }

                }

            }

            // The sort direction comes from BrutovsTratadoData.ASC. Rows end up grouped by their
            // last field.
            Map<String, String> sortedMapAsc = EssentialExtract.sortByComparator(tratado2, BrutovsTratadoData.ASC);
            
            outFile = fout.getParent() + "/DatasetCompleteDEGvsNCBI.csv";
            
            PrintWriter pw = new PrintWriter(new FileWriter(outFile));

            Set<String> keys = sortedMapAsc.keySet();

            for (String key : keys) {

                // Removes the header lines of both inputs, and any data line containing that text.
                // No header is written to the output.
                if (!key.contains("Product Name")) {
                    pw.println(key);

                }

            }
            pw.close();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(EssentialExtract.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(EssentialExtract.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return outFile;

    }

    /**
     * Copies the entries, stable-sorts them by value, and rebuilds an insertion-ordered map, so
     * lines with equal labels keep their HashMap iteration order.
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
