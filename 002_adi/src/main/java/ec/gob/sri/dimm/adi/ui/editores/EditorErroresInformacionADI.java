/*
 * Shows a read-only view of a validation error file together with the path of the validated annex
 * file, and lets the user save a copy of the error file. init takes both File references from an
 * InputEditorErroresInformacionADI. createPartControl, which the workbench calls after init, then
 * reads the error file into a Text widget and builds a toolbar whose Guardar button copies the
 * file byte by byte. The editor is never dirty and doSave does nothing, so the toolbar copy is the
 * only way to write the file anywhere.
 */
package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class EditorErroresInformacionADI extends EditorPart {

	/**
	 * Indentificador de la instancia del editor.
	 */
	public static final String ID = "ec.gob.sri.dimm.adi.ui.editores.EditorErroresInformacionADI"; //$NON-NLS-1$

	/**
	 * Both files are set in init and read later in createPartControl, so they must not be null by
	 * then.
	 */
	private File archivoErrores;
	private File archivoAnexo;
	private Text txtErroresInfo;

	@Override
	public void doSave(final IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);

		// The input must be an InputEditorErroresInformacionADI; any other IEditorInput makes this
		// cast throw ClassCastException.
		InputEditorErroresInformacionADI inputErrores =
				(InputEditorErroresInformacionADI) input;

		archivoErrores = inputErrores.getArchivoErrores();
		archivoAnexo = inputErrores.getArchivoAnexo();
	}

	@Override
	public boolean isDirty() {
		// Always false, so the workbench never marks the editor as modified or asks to save it on
		// close.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	};

	@Override
	public void createPartControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new BorderLayout(0, 0));

		ToolBar tbErroresInfo = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		tbErroresInfo.setLayoutData(BorderLayout.NORTH);

		ToolItem tiGuardar = new ToolItem(tbErroresInfo, SWT.NONE);
		tiGuardar
				.setImage(ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/etool16/save_edit.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		tiGuardar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				FileDialog dialogoGuardarErrores =
						new FileDialog(getSite().getShell(), SWT.SAVE);
				dialogoGuardarErrores.setText("Guardar archivo de errores de información");//$NON-NLS-1$
				dialogoGuardarErrores.setFilterNames(new String[] { "Documento de Texto" }); //$NON-NLS-1$
				dialogoGuardarErrores.setFilterExtensions(new String[] { "*.txt" }); //$NON-NLS-1$

				// open returns null when the dialog is cancelled, which isNullOrEmpty treats like
				// an empty path, so nothing is written.
				String rutaArchivo = dialogoGuardarErrores.open();
				if (!StringUtil.isNullOrEmpty(rutaArchivo)) {
					InputStream inStream = null;
					OutputStream outStream = null;

					try {
						File destino = new File(rutaArchivo);
						// Because of the short-circuit, the overwrite question is asked only when
						// the chosen file already exists; answering no skips the whole copy.
						if (!destino.exists() || MessageDialog.openQuestion(
										getSite().getShell(),
										"Anexo Dividendos", //$NON-NLS-1$
										String.format("El archivo %s ya existe.%n%n¿Desea reemplazarlo?", //$NON-NLS-1$
												destino.getAbsoluteFile()))) {

							if (destino.exists() && !destino.delete()) {
								MessageDialog.openError(
										getSite().getShell(), "Anexo Dividendos", //$NON-NLS-1$
										"No se ha podido eliminar el archivo existente.");
							}

							inStream = new FileInputStream(archivoErrores);
							outStream = new FileOutputStream(destino);

							// Copies in 1024-byte chunks until read returns -1; for example, a
							// 2500-byte file is written as 1024, 1024 and 452 bytes.
							byte[] buffer = new byte[1024];

							int length;
							while ((length = inStream.read(buffer)) > 0) {
								outStream.write(buffer, 0, length);
							}

							// Closing here flushes the copy before the success message; the second
							// close in finally has no effect on an already closed stream.
							inStream.close();
							outStream.close();

							MessageDialog.openInformation(
									getSite().getShell(),
									"Anexo Dividendos", //$NON-NLS-1$
									"Archivo guardado correctamente.");
						}
					} catch (IOException ex) {
						// Any IOException, including a missing source file from FileInputStream,
						// is logged and reported to the user, and no success message is shown.
						PluginLogger.logError(
								"Error al guardar archivo de errores", //$NON-NLS-1$
								"ec.gob.sri.dimm.adi.ui", ex); //$NON-NLS-1$
						MessageDialog.openError(
								getSite().getShell(), "Anexo Dividendos", //$NON-NLS-1$
								"Se ha producido un error al guardar el archivo de errores de validación de información del anexo.");
					} finally {
						// Each stream is closed only if it was opened; close failures are ignored
						// so they cannot hide the earlier outcome.
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException ignored) {
								// nothing more can be done here
							}
						}
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException ignored) {
								// nothing more can be done here
							}
						}
					}
				}
			}
		});
		tiGuardar.setText("Guardar");

		Composite cErroresInfo = new Composite(container, SWT.NONE);
		cErroresInfo.setLayoutData(BorderLayout.CENTER);
		cErroresInfo.setLayout(new BorderLayout(0, 5));

		txtErroresInfo = new Text(cErroresInfo, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		txtErroresInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		txtErroresInfo.setEditable(false);
		txtErroresInfo.setLayoutData(BorderLayout.CENTER);
		// Reads the whole error file now, during control creation, which relies on init having set
		// archivoErrores.
		txtErroresInfo.setText(cargarDatosArchivoErrores());

		// This panel sits above the error text and shows a label plus the annex path in bold,
		// stacked vertically.
		Composite cAnexoInfo = new Composite(cErroresInfo, SWT.NONE);
		cAnexoInfo.setLayoutData(BorderLayout.NORTH);
		FillLayout fl_cAnexoInfo = new FillLayout(SWT.VERTICAL);
		fl_cAnexoInfo.marginWidth = 5;
		fl_cAnexoInfo.marginHeight = 5;
		fl_cAnexoInfo.spacing = 3;
		cAnexoInfo.setLayout(fl_cAnexoInfo);

		Label lblAnexoValidado = new Label(cAnexoInfo, SWT.NONE);
		lblAnexoValidado.setText("Anexo Validado:");

		Label lblRutaAnexoValidado = new Label(cAnexoInfo, SWT.NONE);
		lblRutaAnexoValidado.setFont(SWTResourceManager.getBoldFont(lblRutaAnexoValidado.getFont()));
		lblRutaAnexoValidado.setText(archivoAnexo.getAbsolutePath());
	}

	/**
	 * Lee los datos del archivo de errores y los retorna como texto, que se
	 * utilizara por la instancia de una clase Text en la creacion de los
	 * componentes del editor.
	 *
	 * @return String con los datos del archivo txt con los errores de validacion
	 *         de información.
	 */
	private String cargarDatosArchivoErrores() {
		StringBuilder sb = new StringBuilder();

		Scanner scanner = null;

		try {
			scanner = new Scanner(archivoErrores);

			while (scanner.hasNextLine()) {
				// Each line gets the platform line separator through %n, including the last line,
				// even if the file did not end with one.
				sb.append(String.format("%s%n",scanner.nextLine()));
			}
		} catch (FileNotFoundException e) {
			// On a missing file the user sees an error and the method returns what was collected,
			// an empty string, so the text area stays empty.
			MessageDialog.openError(
					getSite().getShell(), "Anexo Dividendos", //$NON-NLS-1$
					"Se ha producido un error al leer el archivo de errores de información.");
			PluginLogger.logError(
					"Error al leer archivo de errores de informacion.", //$NON-NLS-1$
					"ec.gob.sri.dimm.adi.ui", e); //$NON-NLS-1$
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return sb.toString();
	}

	@Override
	public void setFocus() {
	}
}
