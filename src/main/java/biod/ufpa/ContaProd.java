/*
 * Keeps only the products that are common enough. It reads the merged table, counts how many lines
 * carry each product name in the last column, and writes out every line whose product occurs at
 * least six times. Lines are stored by full text in ProdTotal while counts go in contProd, so the
 * selection step joins the two by product name. The chosen lines are ordered by product name and
 * written after the header, and the number of products kept is printed.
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

public class ContaProd {
    
    public static boolean ASC = true;
    
    public static void main(String[] args) {
        
        HashMap<String, Integer> contProd = new HashMap<>();
        HashMap<String, String> ProdTotal = new HashMap<>();
        
        HashMap<String, String> Tabular = new HashMap<>();
        
        try {

            
            BufferedReader br = new BufferedReader(new FileReader("/data/RNAMyTest/Bacteria/DatasetRawvsTradado.csv"));
            // The first readLine consumes the header and the second yields the first data line.
            // For a file with only a header it yields null, and nothing is counted.
            String line = br.readLine();
            line = br.readLine();
            
            while (line != null) {
                
                String[] col = line.split(";");
                

                
                ProdTotal.put(line, col[col.length - 1]);
                
                // Counts every line read, including a line identical to an earlier one, while
                // ProdTotal keeps such a line once; a product can therefore reach the threshold
                // through repeated lines.
                if (contProd.get(col[col.length - 1])!=null){
                    Integer total = contProd.get(col[col.length - 1]);
                    total = total + 1;
                    contProd.put(col[col.length - 1], total);
                }
                else
                    contProd.put(col[col.length - 1], 1);
                
                line = br.readLine();

            }
            br.close();

            PrintWriter pw = new PrintWriter(new FileWriter("/data/RNAMyTest/Bacteria/datasetMaior6.csv"));
            pw.print("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G;Product Name\n");
            
            
            Set<String> keys = contProd.keySet();
            Set<String> keys1 = ProdTotal.keySet();
            // c counts products, not lines. A product on seven lines adds one to c and seven lines
            // to Tabular, while a product on five lines adds nothing.
            int c = 0;
            for (String key : keys) {
                if (contProd.get(key)>=6) {
                   
                    // Scans every stored line for each selected product, so this step costs
                    // products times lines.
                    for (String key1 : keys1){
                        if (ProdTotal.get(key1).equals(key)){
                          Tabular.put(key1,key);
                        }
                        
                    }
                         c=c+1;  
                }
            }
            Map<String, String> sortedMapAsc = sortByComparator(Tabular, ASC);

            Set<String> chave = sortedMapAsc.keySet();
            for (String k : chave) {
                pw.println(k);
            }
            
            System.out.println("Amout Class: " + c);
            pw.close();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(ContaProd.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ContaProd.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    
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
