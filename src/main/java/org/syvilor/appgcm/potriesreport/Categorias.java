/*
 * Mutable holder that pairs a category label with a selected flag. The constructor sets both
 * fields, and each accessor reads or overwrites one of them without any checks, so a null label is
 * stored as given.
 */
package org.syvilor.appgcm.potriesreport;

// Categorías mensajes 
public class Categorias 
{
        private String categoria;
        /**
         * This flag is independent of the label, so changing one field never touches the other.
         */
        private boolean isSelect;
        
        // Constructor
        public Categorias(String categoria,boolean isSelect)
              {
                  this.categoria = categoria;
                  this.isSelect=isSelect;
              }

        // Encapsulamos
        public String getCategoria() 
        {
            return categoria;
        }

        // Encapsulamos
        public void setCategoria(String categoria) 
        {
            this.categoria = categoria;
        }

        // Encapsulamos
        public boolean isSelect() {
            return isSelect;
        }

        // Encapsulamos
        public void setSelect(boolean isSelect) 
        {
            this.isSelect = isSelect;
        }
        
        
    
}
