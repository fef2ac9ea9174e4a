/*
 * Lets the user choose an annex XML file through a file dialog and exposes it via getArchivoXML
 * once it passes checks. The page becomes complete only after a chosen path exists and, when
 * esImportacion is true, is no larger than 4 MB. A failed check clears archivoXML, shows an error
 * and marks the page incomplete. The path field is read-only, so the Buscar button is the only way
 * to set the file.
 */
package ec.gob.sri.dimm.adi.ui.asistentes.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 *Página para seleccionar un archivo para ser importado.
 * 
 */
public class ImportarAnexoPaginaBusquedaADI extends PaginaAsistente {
	
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes, the 4096 kB limit named in the error message; the long
	 * literal keeps the product in long arithmetic.
	 */
	private static final long MAX_TAMANO_ARCHIVO_IMPORTAR_BYTES = 4L * 1024 * 1024;
	private Text txtRutaArchivo;	
	private File archivoXML;
	
	/**
	 * When false the size check is skipped, so any existing file is accepted.
	 */
	private boolean esImportacion ;
	

	public boolean isEsImportacion() {
		return esImportacion;
	}

	public void setEsImportacion(boolean esImportacion) {
		this.esImportacion = esImportacion;
	}

	/**
	 * Constructor de la clase
	 */
	public ImportarAnexoPaginaBusquedaADI(boolean esImportacion) {
		super("ImportarAnexoPaginaBusqueda", "Anexo Dividendos", "Seleccione un archivo para importar.");
		this.esImportacion = esImportacion;
	}

	public File getArchivoXML() {
		return archivoXML;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		Label lblArchivoXmlDe = new Label(container, SWT.NONE);
		lblArchivoXmlDe.setText("Archivo XML del Anexo:");
		// Empty label fills the second grid cell, pushing the text field and button onto the next
		// row under the caption.
		new Label(container, SWT.NONE);
		
		txtRutaArchivo = new Text(container, SWT.BORDER);
		txtRutaArchivo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtRutaArchivo.setEditable(false);
		txtRutaArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnBuscar = new Button(container, SWT.NONE);
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialogoBuscarXML = new FileDialog(getShell());
				dialogoBuscarXML.setText("Buscar Anexo Dividendos");
				dialogoBuscarXML.setFilterNames(new String[] {"Archivos XML"});
				dialogoBuscarXML.setFilterExtensions(new String[] {"*.xml"});
					
				String rutaArchivo = dialogoBuscarXML.open();
				// A cancelled dialog returns null and is handled like an empty path: the field is
				// cleared and the page marked incomplete.
				if (StringUtil.isNullOrEmpty(rutaArchivo)) {
					txtRutaArchivo.setText("");
					setPageComplete(false);
					return;
				}
				
				File archivoSeleccionado = new File(rutaArchivo);			
				txtRutaArchivo.setText(rutaArchivo);
				// Existence is checked before size. With esImportacion true, a 5 MB file has
				// length 5,242,880 > 4,194,304 and is rejected, while a file of exactly 4,194,304
				// bytes passes.
				if (!archivoSeleccionado.exists()) {
					setErrorMessage("El archivo especificado no existe.");
					setPageComplete(false);
					archivoXML = null;
					return;					
				} else if (esImportacion && archivoSeleccionado.length() > MAX_TAMANO_ARCHIVO_IMPORTAR_BYTES) {
					setErrorMessage("El tamaño del archivo excede el límite de 4096 kB (4 MB) que el DIMM soporta para este Anexo");
					setPageComplete(false);
					archivoXML = null;
					return;
				}
				
				
				// Only here does a file become the page's result; clearing the error message
				// removes text left by an earlier failed choice.
				archivoXML = archivoSeleccionado;
				setErrorMessage(null);
				setPageComplete(true);
			}
		});
		btnBuscar.setText("Buscar...");
	}
}
